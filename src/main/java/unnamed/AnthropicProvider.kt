/*
 * Builds one streamed request from the message history and tool specs, then folds the server-sent
 * events into an `Answer` that becomes the assistant message. System messages are merged into the
 * top-level `system` field. Other messages become user and assistant content blocks, and tool
 * results return inside user messages. Text and thinking deltas reach `events` as they arrive.
 * Tool input arrives as JSON fragments, gathered per content-block index, and becomes tool calls
 * only once the stream has ended. Usage pairs the input count from `message_start` with the output
 * count from `message_delta`.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.provider.AiUsage
import com.alravia.common_ai.tool.AiToolSpec
import java.io.IOException
import java.net.http.HttpClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** Anthropic's messages API: `GET {base}/v1/models`, and `POST {base}/v1/messages` streamed as server-sent events. */
class AnthropicProvider(private val settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
    HttpProvider("Anthropic", http, json, logger) {
    override fun settings(): String = "ai.anthropic"

    /** Its extended thinking needs the signed thinking blocks back, which the history does not keep. */
    override fun knownModels(): List<AiModel> = emptyList()

    /**
     * `settings.baseUrl` trims any trailing slash, so paths are appended with their leading slash.
     */
    private fun baseUrl(): String = settings.baseUrl(this, "https://api.anthropic.com")

    /**
     * The same two headers serve both the model list and the messages request.
     */
    private fun headers(config: RequestConfig) = mapOf("x-api-key" to required(config.apiKey, "API key"), "anthropic-version" to "2023-06-01")

    /**
     * Takes the ids from the `data` array; entries without an id are dropped.
     */
    override suspend fun fetchModels(config: RequestConfig): List<String> =
        getJson(baseUrl() + "/v1/models", headers(config)).objects("data").mapNotNull { it.string("id") }

    override suspend fun stream(config: RequestConfig, history: MessageHistory, tools: List<AiToolSpec>, events: suspend (StreamEvent) -> Unit): AiMessage.Assistant {
        val model = required(config.model, "model")
        val headers = headers(config)
        val messages = history.messages()
        val body = buildJsonObject {
            put("model", model)
            // `max_tokens` is sent in every request, at 4096 when the config gives none.
            put("max_tokens", config.maxTokens ?: 4096)
            // All system messages are joined by newlines, so "A" and "B" become "A\nB". The field
            // is omitted when the result is empty.
            val system = messages.filterIsInstance<AiMessage.System>().joinToString("\n") { it.text }
            if (system.isNotEmpty()) put("system", system)
            put("messages", messages(messages, history))
            if (tools.isNotEmpty()) putJsonArray("tools") {
                tools.forEach { tool ->
                    addJsonObject {
                        put("name", tool.name)
                        put("description", tool.description)
                        put("input_schema", tool.schema)
                    }
                }
            }
            // Temperature is sent only when configured, leaving the service's default otherwise.
            config.temperature?.let { put("temperature", it) }
            put("stream", true)
        }
        val answer = Answer(events)
        // Keyed by the event's content-block index, so calls come out in block order. A missing
        // index falls back to 0.
        val blocks = sortedMapOf<Int, ToolBlock>()
        // Set by `message_start` and read when `message_delta` reports output tokens; it stays 0
        // if no usage came first.
        var inputTokens = 0
        postStream(baseUrl() + "/v1/messages", headers, body) { line ->
            val event = eventData(line) ?: return@postStream
            when (event.string("type")) {
                "message_start" -> inputTokens = (event["message"] as? JsonObject)?.let { it["usage"] as? JsonObject }?.int("input_tokens") ?: 0
                "content_block_start" -> {
                    val block = event["content_block"] as? JsonObject
                    // A text block may open with initial text. A tool-use block opens a
                    // `ToolBlock` at its index, with a new call id when the event carries none.
                    when (block?.string("type")) {
                        "text" -> answer.text(block.string("text").orEmpty())
                        "tool_use" -> blocks[event.int("index") ?: 0] = ToolBlock(block.string("id") ?: newCallId(), block.string("name").orEmpty())
                    }
                }
                "content_block_delta" -> {
                    val delta = event["delta"] as? JsonObject
                    // Input fragments for an index with no open block are dropped by the safe
                    // call.
                    when (delta?.string("type")) {
                        "text_delta" -> answer.text(delta.string("text").orEmpty())
                        "thinking_delta" -> answer.thinking(delta.string("thinking").orEmpty())
                        "input_json_delta" -> blocks[event.int("index") ?: 0]?.input?.append(delta.string("partial_json").orEmpty())
                    }
                }
                "message_delta" -> {
                    (event["delta"] as? JsonObject)?.string("stop_reason")?.let { answer.finish = it }
                    (event["usage"] as? JsonObject)?.int("output_tokens")?.let { answer.usage = AiUsage(inputTokens, it) }
                }
                "error" -> throw IOException("$this answered with an error: " + errorMessage(event.toString()))
            }
        }
        // Runs after the whole stream is read. A tool whose input never streamed a fragment gets
        // `{}`, so its arguments are always a JSON object text.
        blocks.values.forEach { answer.calls += ToolCall(it.id, it.name, it.input.toString().ifBlank { "{}" }) }
        return answer.message(this, model)
    }

    /**
     * `id` and `name` are fixed at block start, while `input` grows with each `partial_json`
     * fragment.
     */
    private class ToolBlock(val id: String, val name: String) {
        val input = StringBuilder()
    }

    private fun messages(messages: List<AiMessage>, history: MessageHistory) = buildJsonArray {
        // System messages are skipped here because they already went into the top-level `system`
        // field.
        for (message in messages) when (message) {
            is AiMessage.System -> {}
            is AiMessage.User -> addJsonObject {
                put("role", "user")
                putJsonArray("content") {
                    message.parts.forEach { part ->
                        addJsonObject {
                            put("type", "text")
                            // Every user part is sent as a text block rendered by `textOf`.
                            put("text", textOf(part, history))
                        }
                    }
                }
            }
            is AiMessage.Assistant -> {
                // Text parts are concatenated with no separator into a single text block; parts of
                // other kinds are not sent.
                val text = message.parts.filterIsInstance<Text>().joinToString("") { it.text }
                val calls = message.parts.filterIsInstance<ToolCall>()
                // An assistant message with neither text nor tool calls is left out entirely.
                if (text.isNotEmpty() || calls.isNotEmpty()) addJsonObject {
                    put("role", "assistant")
                    putJsonArray("content") {
                        if (text.isNotEmpty()) addJsonObject {
                            put("type", "text")
                            put("text", text)
                        }
                        calls.forEach { call ->
                            addJsonObject {
                                put("type", "tool_use")
                                put("id", call.id)
                                put("name", call.name)
                                put("input", argumentsOf(call))
                            }
                        }
                    }
                }
            }
            is AiMessage.ToolResults -> addJsonObject {
                // Results travel in a user-role message. Each `tool_use_id` pairs a result with
                // the assistant's `tool_use` block of the same id, and a result's parts are joined
                // by newlines.
                put("role", "user")
                putJsonArray("content") {
                    message.results.forEach { result ->
                        addJsonObject {
                            put("type", "tool_result")
                            put("tool_use_id", result.callId)
                            put("content", result.content.joinToString("\n") { textOf(it, history) })
                            put("is_error", result.isError)
                        }
                    }
                }
            }
        }
    }
}
