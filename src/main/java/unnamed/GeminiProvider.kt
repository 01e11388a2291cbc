/*
 * Talks to Gemini: it lists models, and streams a reply by posting the conversation as server-sent
 * events and folding each chunk into an Answer. System messages become a single systemInstruction,
 * tools a single functionDeclarations list, and the remaining messages user and model turns.
 * Chunks add thinking, text, tool calls with generated ids, the finish reason and token usage. The
 * Answer finally builds the assistant message.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.provider.AiUsage
import com.alravia.common_ai.tool.AiToolSpec
import java.io.IOException
import java.net.URLEncoder
import java.net.http.HttpClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** Google's Gemini API: `GET {base}/v1beta/models`, and `streamGenerateContent` as server-sent events; its calls carry no id, so one is made. */
class GeminiProvider(private val settings: AiSettingsStore, http: HttpClient, json: Json, logger: AiLogger) :
    HttpProvider("Gemini", http, json, logger) {
    override fun settings(): String = "ai.gemini"

    /**
     * No built-in list: models come only from fetchModels.
     */
    override fun knownModels(): List<AiModel> = emptyList()

    /**
     * The settings may override the base URL; otherwise the public endpoint is used.
     */
    private fun baseUrl(): String = settings.baseUrl(this, "https://generativelanguage.googleapis.com")

    private fun headers(config: RequestConfig) = mapOf("x-goog-api-key" to required(config.apiKey, "API key"))

    override suspend fun fetchModels(config: RequestConfig): List<String> =
        getJson(baseUrl() + "/v1beta/models", headers(config)).objects("models").mapNotNull { it.string("name")?.removePrefix("models/") }

    override suspend fun stream(config: RequestConfig, history: MessageHistory, tools: List<AiToolSpec>, events: suspend (StreamEvent) -> Unit): AiMessage.Assistant {
        val model = required(config.model, "model")
        val headers = headers(config)
        val messages = history.messages()
        val body = buildJsonObject {
            put("contents", contents(messages, history))
            // All system messages join with newlines into one instruction, omitted when the result
            // is empty.
            val system = messages.filterIsInstance<AiMessage.System>().joinToString("\n") { it.text }
            if (system.isNotEmpty()) putJsonObject("systemInstruction") {
                putJsonArray("parts") { addJsonObject { put("text", system) } }
            }
            // Every tool goes into one functionDeclarations list, and the key is left out when
            // there are no tools.
            if (tools.isNotEmpty()) putJsonArray("tools") {
                addJsonObject {
                    putJsonArray("functionDeclarations") {
                        tools.forEach { tool ->
                            addJsonObject {
                                put("name", tool.name)
                                put("description", tool.description)
                                put("parameters", tool.schema)
                            }
                        }
                    }
                }
            }
            // generationConfig is sent only when a temperature is set.
            config.temperature?.let { putJsonObject("generationConfig") { put("temperature", it) } }
        }
        val answer = Answer(events)
        // The model name is URL-encoded into the path; alt=sse asks for server-sent events.
        val url = baseUrl() + "/v1beta/models/" + URLEncoder.encode(model, Charsets.UTF_8) + ":streamGenerateContent?alt=sse"
        postStream(url, headers, body) { line ->
            val chunk = eventData(line) ?: return@postStream
            // An error object in the stream ends the call with an IOException.
            if (chunk["error"] != null) throw IOException("$this answered with an error: " + errorMessage(chunk.toString()))
            // Only the first candidate is read.
            chunk.objects("candidates").firstOrNull()?.let { candidate ->
                (candidate["content"] as? JsonObject)?.objects("parts")?.forEach { part ->
                    val text = part.string("text")
                    val call = part["functionCall"] as? JsonObject
                    when {
                        // A text part flagged as a thought goes to thinking, and any other text
                        // goes to the reply.
                        text != null && (part["thought"] as? JsonPrimitive)?.content == "true" -> answer.thinking(text)
                        text != null -> answer.text(text)
                        // Gemini calls carry no id, so each gets a new one; missing arguments are
                        // sent on as an empty object.
                        call != null -> answer.calls += ToolCall(newCallId(), call.string("name").orEmpty(), (call["args"] ?: JsonObject(emptyMap())).toString())
                    }
                }
                // A later chunk's finish reason replaces an earlier one.
                candidate.string("finishReason")?.let { answer.finish = it }
            }
            (chunk["usageMetadata"] as? JsonObject)?.let { answer.usage = AiUsage(it.int("promptTokenCount") ?: 0, it.int("candidatesTokenCount") ?: 0) }
        }
        // The Answer collected over all chunks becomes the assistant message.
        return answer.message(this, model)
    }

    /**
     * System messages are skipped here, since they travel in systemInstruction.
     */
    private fun contents(messages: List<AiMessage>, history: MessageHistory) = buildJsonArray {
        for (message in messages) when (message) {
            is AiMessage.System -> {}
            is AiMessage.User -> addJsonObject {
                put("role", "user")
                // Every user part is sent as text, as textOf renders it.
                putJsonArray("parts") { message.parts.forEach { part -> addJsonObject { put("text", textOf(part, history)) } } }
            }
            is AiMessage.Assistant -> {
                val text = message.parts.filterIsInstance<Text>().joinToString("") { it.text }
                val calls = message.parts.filterIsInstance<ToolCall>()
                // An assistant turn's text joins into one part placed before its calls, and a turn
                // with neither is left out.
                if (text.isNotEmpty() || calls.isNotEmpty()) addJsonObject {
                    put("role", "model")
                    putJsonArray("parts") {
                        if (text.isNotEmpty()) addJsonObject { put("text", text) }
                        calls.forEach { call ->
                            addJsonObject {
                                putJsonObject("functionCall") {
                                    put("name", call.name)
                                    put("args", argumentsOf(call))
                                }
                            }
                        }
                    }
                }
            }
            is AiMessage.ToolResults -> addJsonObject {
                // Tool results travel in a user turn, one functionResponse per result, with its
                // content joined by newlines.
                put("role", "user")
                putJsonArray("parts") {
                    message.results.forEach { result ->
                        addJsonObject {
                            putJsonObject("functionResponse") {
                                put("name", result.toolName)
                                putJsonObject("response") { put("content", result.content.joinToString("\n") { textOf(it, history) }) }
                            }
                        }
                    }
                }
            }
        }
    }
}
