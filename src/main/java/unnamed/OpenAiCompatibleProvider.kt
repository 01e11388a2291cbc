/*
 * Adapts the chat completions client so that its base URL is the user's endpoint, and sends a
 * bearer header only when a key is set. The protected constructor lets subclasses fix their own
 * label, settings group and public URL.
 */
package unnamed

import java.net.http.HttpClient
import kotlinx.serialization.json.Json

/** A service of the user's that speaks OpenAI's chat completions at the endpoint the user gives; its key is sent where one is set. */
open class OpenAiCompatibleProvider protected constructor(
    label: String,
    group: String,
    settings: AiSettingsStore,
    publicBaseUrl: String,
    http: HttpClient,
    json: Json,
    logger: AiLogger,
) : ChatCompletionsProvider(label, group, settings, publicBaseUrl, AiModel.entries, http, json, logger) {
    /**
     * This public form passes an empty public base URL, because baseUrl reads the endpoint from
     * the config.
     */
    constructor(settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
        this("OpenAI-compatible", "ai.openaiCompatible", settings, "", http, json, logger)

    override fun baseUrl(config: RequestConfig): String = required(config.endpoint, "endpoint").trimEnd('/')

    override fun headers(config: RequestConfig): Map<String, String> =
        if (config.apiKey.isNullOrBlank()) emptyMap() else bearer(config)
}
