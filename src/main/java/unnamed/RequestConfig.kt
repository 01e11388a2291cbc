package unnamed

/**
 * What a provider's request is made with, read from its settings: the key, the model, the endpoint (Azure's resource,
 * Ollama's server, an OpenAI-compatible service's base URL), Azure's deployment, the temperature, the reasoning effort,
 * the id of the credentials in use (see [ProviderTool]) and the most tokens an answer may take.
 */
class RequestConfig(
    val apiKey: String?,
    val model: String?,
    val endpoint: String?,
    val deployment: String?,
    val temperature: Double?,
    val reasoningEffort: AiModel?,
    val credentialId: String?,
    val maxTokens: Int?,
) {
    /** The values for a log: the key only as whether one is set. */
    fun describe(): String =
        "apiKey=${if (apiKey.isNullOrEmpty()) "none" else "set"}, model=$model, endpoint=$endpoint, deployment=$deployment, " +
            "temperature=$temperature, reasoningEffort=${reasoningEffort?.id}, credentialId=$credentialId, maxTokens=$maxTokens"
}
