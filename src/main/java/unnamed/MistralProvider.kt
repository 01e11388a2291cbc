/*
 * Binds the shared chat completions client to Mistral's public API and to the "ai.mistral"
 * settings group.
 */
package unnamed

import java.net.http.HttpClient
import kotlinx.serialization.json.Json

class MistralProvider(settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
    ChatCompletionsProvider("Mistral", "ai.mistral", settings, "https://api.mistral.ai/v1", emptyList(), http, json, logger)
