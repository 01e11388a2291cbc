/*
 * Reuses the chat-completions provider and overrides only the URL, headers and model. The endpoint
 * and the deployment from the config form the URL, and `bodyModel` answers null because the
 * deployment in the URL stands for the model. Trimming the endpoint's trailing slash keeps the
 * appended path from doubling it.
 */
package unnamed

import java.net.http.HttpClient
import kotlinx.serialization.json.Json

/** Azure OpenAI: a deployment of the user's resource answers, at the resource's URL, with the key in the api-key header. */
class AzureProvider(settings: AiSettingsStore, json: Json, logger: AiLogger) :
    ChatCompletionsProvider("Azure OpenAI", "ai.azure", settings, "", emptyList(), settings.httpClient, json, logger) {
    override fun baseUrl(config: RequestConfig): String = required(config.endpoint, "endpoint").trimEnd('/')

    override fun chatUrl(config: RequestConfig): String =
        baseUrl(config) + "/openai/deployments/" + required(config.deployment, "deployment") + "/chat/completions?api-version=2024-10-21"

    override fun headers(config: RequestConfig): Map<String, String> = mapOf("api-key" to required(config.apiKey, "API key"))

    override fun bodyModel(config: RequestConfig): String? = null

    /** A deployment, not a model, is what answers: there is no list to choose from. */
    override suspend fun fetchModels(config: RequestConfig): List<String> = emptyList()
}
