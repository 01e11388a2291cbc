package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.tool.AiToolSpec

/** A service that answers a conversation; [toString] is its label, the value the selected provider is stored as. */
interface AiProvider {
    /** The name of this provider's settings group. */
    fun settings(): String

    /** The reasoning efforts that the service takes. */
    fun knownModels(): List<AiModel>

    /** The models that the service offers. */
    suspend fun fetchModels(config: RequestConfig): List<String>

    /**
     * Asks the service to answer [history], offering it [tools]: passes the text and reasoning to [events] as they
     * arrive, then answers the whole message. Throws [SettingsRequiredException] before any request when [config]
     * lacks a value the service needs.
     */
    suspend fun stream(config: RequestConfig, history: MessageHistory, tools: List<AiToolSpec>, events: suspend (StreamEvent) -> Unit): AiMessage.Assistant
}
