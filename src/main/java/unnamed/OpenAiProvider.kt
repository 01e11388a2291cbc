/*
 * Fixes OpenAI's label, settings group and public URL, always uses the stored base URL in place of
 * an endpoint, and always sends the key.
 */
package unnamed

import java.net.http.HttpClient
import kotlinx.serialization.json.Json

/** OpenAI's own service. */
class OpenAiProvider(settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
    OpenAiCompatibleProvider("OpenAI", "ai.openai", settings, "https://api.openai.com/v1", http, json, logger) {
    override fun baseUrl(config: RequestConfig): String = storedBaseUrl()

    override fun headers(config: RequestConfig): Map<String, String> = bearer(config)
}
