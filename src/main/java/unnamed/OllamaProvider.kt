/*
 * Talks to an Ollama server: it lists model names from /api/tags, and streams a chat by posting
 * the history, tools and options to /api/chat. Each streamed line is a JSON object, and its
 * message parts feed an Answer, which passes thinking and text on to events as they come and
 * collects tool calls. The chunk marked done carries the stop reason and the token counts.
 * answer.message then builds the assistant message that is returned.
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
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** An Ollama server at the endpoint the user gives: `GET /api/tags`, and `POST /api/chat` streamed as JSON lines; no key. */
class OllamaProvider(private val settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
    HttpProvider("Ollama", http, json, logger) {
    override fun settings(): String = "ai.ollama"

    override fun knownModels(): List<AiModel> = AiModel.entries

    private fun baseUrl(config: RequestConfig): String = required(config.endpoint, "endpoint").trimEnd('/')

    /**
     * Takes the name of each entry in "models" and skips entries that have none.
     */
    override suspend fun fetchModels(config: RequestConfig): List<String> =
        getJson(baseUrl(config) + "/api/tags", emptyMap()).objects("models").mapNotNull { it.string("name") }

    override suspend fun stream(config: RequestConfig, history: MessageHistory, tools: List<AiToolSpec>, events: suspend (StreamEvent) -> Unit): AiMessage.Assistant {
        val model = required(config.model, "model")
        val url = baseUrl(config) + "/api/chat"
        val body = buildJsonObject {
            put("model", model)
            put("messages", chatMessages(history) { call ->
                putJsonObject("function") {
                    put("name", call.name)
                    put("arguments", argumentsOf(call))
                }
            })
            putTools(tools)
            // The reasoning effort is sent as the "think" field, by its id.
            config.reasoningEffort?.let { put("think", it.id) }
            // Temperature goes inside a nested "options" object; without one, no options object is
            // sent.
            config.temperature?.let { putJsonObject("options") { put("temperature", it) } }
            put("stream", true)
        }
        val answer = Answer(events)
        postStream(url, emptyMap(), body) { line ->
            if (line.isBlank()) return@postStream
            // Every non-blank line must parse as a JSON object.
            val chunk = json.parseToJsonElement(line) as JsonObject
            // An "error" field in any chunk ends the stream with an IOException carrying the
            // server's message.
            if (chunk["error"] != null) throw IOException("$this answered with an error: " + errorMessage(line))
            (chunk["message"] as? JsonObject)?.let { message ->
                message.string("thinking")?.let { answer.thinking(it) }
                message.string("content")?.let { answer.text(it) }
                message.objects("tool_calls").forEach { call ->
                    val function = call["function"] as? JsonObject ?: return@forEach
                    // No id is read from the chunk, so each call gets a fresh one. The arguments
                    // are kept as JSON text, "{}" when they are missing.
                    answer.calls += ToolCall(newCallId(), function.string("name").orEmpty(), (function["arguments"] ?: JsonObject(emptyMap())).toString())
                }
            }
            // "done" is matched by its text "true", and only then are done_reason and the counts
            // read.
            if ((chunk["done"] as? JsonPrimitive)?.content == "true") {
                answer.finish = chunk.string("done_reason")
                // prompt_eval_count and eval_count fill the two usage counts, and a missing count
                // is taken as 0.
                answer.usage = AiUsage(chunk.int("prompt_eval_count") ?: 0, chunk.int("eval_count") ?: 0)
            }
        }
        return answer.message(this, model)
    }
}
