/*
 * Sets up a chat-completions provider labelled Grok, with the ai.grok settings key and its low and
 * high models.
 */
package unnamed

import java.net.http.HttpClient
import kotlinx.serialization.json.Json

class GrokProvider(settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
    ChatCompletionsProvider("Grok", "ai.grok", settings, "https://api.x.ai/v1", listOf(AiModel.LOW, AiModel.HIGH), http, json, logger)
