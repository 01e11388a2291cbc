/*
 * Binds the chat completions client to OpenRouter's public API, to the "ai.openrouter" settings
 * group and to the AiModel list.
 */
package unnamed

import java.net.http.HttpClient
import kotlinx.serialization.json.Json

class OpenRouterProvider(settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
    ChatCompletionsProvider("OpenRouter", "ai.openrouter", settings, "https://openrouter.ai/api/v1", AiModel.entries, http, json, logger)
