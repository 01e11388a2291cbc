// Stand-in for the host application's class RemoteProvider, its own AI service, reached by signing in: unlicensed here, it lists no models, answers with an error and calls no address.
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.tool.AiToolSpec
import java.net.http.HttpClient
import kotlinx.serialization.json.Json

class RemoteProvider(endpoint: String?, settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) : AiProvider {
    override fun settings(): String = "ai.remote"

    override fun knownModels(): List<AiModel> = emptyList()

    override suspend fun fetchModels(config: RequestConfig): List<String> = emptyList()

    override suspend fun stream(config: RequestConfig, history: MessageHistory, tools: List<AiToolSpec>, events: suspend (StreamEvent) -> Unit): AiMessage.Assistant =
        throw IllegalStateException("the application's own AI service needs a licence and a signed-in account, and this edition has neither; choose another AI provider in the settings")

    override fun toString(): String = "Built-in"
}
