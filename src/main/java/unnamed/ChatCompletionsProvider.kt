/*
 * Implements one HTTP provider for services with the chat-completions protocol. Subclasses may
 * override the base URL, chat URL, headers and body model. stream builds the JSON request from the
 * history, the tools and the config, then posts it and reads the server-sent events line by line.
 * While reading, it feeds reasoning and text deltas to an Answer, assembles streamed tool-call
 * fragments by index, and records the finish reason and usage. After the stream ends, the
 * assembled calls are appended and the finished assistant message is returned.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.provider.AiUsage
import com.alravia.common_ai.tool.AiToolSpec
import java.io.IOException
import java.net.http.HttpClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * A service that speaks OpenAI's chat completions: `GET {base}/models`, and `POST {base}/chat/completions` streamed as
 * server-sent events. Its base URL is its "baseUrl" setting, or [publicBaseUrl]; it takes the reasoning [efforts].
 */
abstract class ChatCompletionsProvider(
    label: String,
    private val group: String,
    private val settings: AiSettingsStore,
    private val publicBaseUrl: String,
    private val efforts: List<AiModel>,
    http: HttpClient,
    json: Json,
    logger: AiLogger,
) : HttpProvider(label, http, json, logger) {
    /**
     * The settings group this provider's options are stored under.
     */
    override fun settings(): String = group

    /**
     * The known models are exactly the reasoning-effort list given to the constructor.
     */
    override fun knownModels(): List<AiModel> = efforts

    protected open fun baseUrl(config: RequestConfig): String = storedBaseUrl()

    /**
     * This is the stored base URL, with publicBaseUrl passed as the fallback.
     */
    protected fun storedBaseUrl(): String = settings.baseUrl(this, publicBaseUrl)

    protected open fun chatUrl(config: RequestConfig): String = baseUrl(config) + "/chat/completions"

    protected open fun headers(config: RequestConfig): Map<String, String> = bearer(config)

    /** The key as a bearer token, which the service needs. */
    protected fun bearer(config: RequestConfig): Map<String, String> = mapOf("Authorization" to "Bearer " + required(config.apiKey, "API key"))

    /** The model that the request's body names; null where the URL names what answers. */
    protected open fun bodyModel(config: RequestConfig): String? = required(config.model, "model")

    /**
     * Each object in the response's "data" array gives its "id"; entries without one are dropped.
     */
    override suspend fun fetchModels(config: RequestConfig): List<String> =
        getJson(baseUrl(config) + "/models", headers(config)).objects("data").mapNotNull { it.string("id") }

    override suspend fun stream(config: RequestConfig, history: MessageHistory, tools: List<AiToolSpec>, events: suspend (StreamEvent) -> Unit): AiMessage.Assistant {
        // A null model leaves "model" out of the body, and the returned message then names
        // config.deployment.
        val model = bodyModel(config)
        val url = chatUrl(config)
        val headers = headers(config)
        val body = buildJsonObject {
            model?.let { put("model", it) }
            // chatMessages renders the history; this lambda writes each earlier tool call in the
            // function-call shape the service expects.
            put("messages", chatMessages(history) { call ->
                put("id", call.id)
                put("type", "function")
                putJsonObject("function") {
                    put("name", call.name)
                    put("arguments", call.arguments)
                }
            })
            put("stream", true)
            // The tool specifications are added to the body by putTools.
            putTools(tools)
            // Temperature and reasoning effort are sent only when the config sets them, so the
            // service's defaults apply otherwise.
            config.temperature?.let { put("temperature", it) }
            config.reasoningEffort?.let { put("reasoning_effort", it.id) }
        }
        val answer = Answer(events)
        // The map is sorted by the stream's call index, so calls are emitted in index order
        // whatever order their fragments arrive in.
        val calls = sortedMapOf<Int, PendingCall>()
        postStream(url, headers, body) { line ->
            val chunk = eventData(line) ?: return@postStream
            // An error object anywhere in the stream aborts the whole request with an IOException.
            if (chunk["error"] != null) throw IOException("$this answered with an error: " + errorMessage(chunk.toString()))
            // Only the first choice is read; any others are ignored.
            chunk.objects("choices").firstOrNull()?.let { choice ->
                (choice["delta"] as? JsonObject)?.let { delta ->
                    (delta.string("reasoning_content") ?: delta.string("reasoning"))?.let { answer.thinking(it) }
                    delta.string("content")?.let { answer.text(it) }
                    delta.objects("tool_calls").forEach { call ->
                        val pending = calls.getOrPut(call.int("index") ?: 0) { PendingCall() }
                        call.string("id")?.let { pending.id = it }
                        (call["function"] as? JsonObject)?.let { function ->
                            function.string("name")?.let { pending.name = it }
                            function.string("arguments")?.let { pending.arguments.append(it) }
                        }
                    }
                }
                // Each finish_reason seen replaces the last, so the final one wins.
                choice.string("finish_reason")?.let { answer.finish = it }
            }
            (chunk["usage"] as? JsonObject)?.let { answer.usage = AiUsage(it.int("prompt_tokens") ?: 0, it.int("completion_tokens") ?: 0) }
        }
        // A call that never received an id gets a fresh one from newCallId, and blank arguments
        // become "{}" so they still parse as a JSON object.
        calls.values.forEach { answer.calls += ToolCall(it.id ?: newCallId(), it.name, it.arguments.toString().ifBlank { "{}" }) }
        return answer.message(this, model ?: config.deployment)
    }

    /**
     * Mutable accumulator for one tool call while its fragments stream in.
     */
    private class PendingCall {
        var id: String? = null
        var name = ""
        val arguments = StringBuilder()
    }
}
