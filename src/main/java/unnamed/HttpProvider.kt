/*
 * Base for providers that talk JSON over HTTP. Subclasses turn the message history and tool specs
 * into request bodies with chatMessages and putTools. They send them through getJson or
 * postStream, which share send and its status check. Each streamed line goes to eventData, and the
 * pieces gather in an Answer that forwards deltas as they come and then builds the final assistant
 * message. Errors from the service become IOExceptions whose text comes from errorMessage.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiFinish
import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.AiOrigin
import com.alravia.common_ai.conversation.message.AssistantPart
import com.alravia.common_ai.conversation.message.Media
import com.alravia.common_ai.conversation.message.Reasoning
import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.provider.AiUsage
import com.alravia.common_ai.tool.AiToolSpec
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.time.Clock
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.future.await
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** What the providers over HTTP share: the checks of their settings, the requests, the lines of a streamed answer, the service's errors. */
abstract class HttpProvider(private val label: String, protected val http: HttpClient, protected val json: Json, protected val logger: AiLogger) : AiProvider {
    /**
     * The label is what "$this" prints in error messages, log lines and the message origin.
     */
    override fun toString(): String = label

    /** [value], which the service needs: a [SettingsRequiredException] naming [what] while it is not set. */
    protected fun required(value: String?, what: String): String =
        value?.takeIf { it.isNotBlank() }?.trim() ?: throw SettingsRequiredException("$this needs its $what; set it in the AI settings")

    /** The text that a user's or a tool's part is sent as: an attachment as a line naming it, then its text. */
    protected fun textOf(part: Any, history: MessageHistory): String = when (part) {
        is Text -> part.text
        is Media -> "Attachment: ${part.name ?: part.refId}\n" + history.read(part.refId).decodeToString()
        else -> part.toString()
    }

    /**
     * The history as the chat messages that OpenAI's and Ollama's chats share: system, user, assistant with its tool calls
     * (each written by [call]) and one tool message a result.
     */
    protected fun chatMessages(history: MessageHistory, call: JsonObjectBuilder.(ToolCall) -> Unit) = buildJsonArray {
        // Each message becomes one JSON object, except tool results, which expand into one tool
        // message per result, so the array can be longer than the history.
        for (message in history.messages()) when (message) {
            is AiMessage.System -> addJsonObject {
                put("role", "system")
                put("content", message.text)
            }
            is AiMessage.User -> addJsonObject {
                put("role", "user")
                // Parts are joined with newlines; an attachment's stored bytes are decoded as
                // UTF-8 text.
                put("content", message.parts.joinToString("\n") { textOf(it, history) })
            }
            is AiMessage.Assistant -> addJsonObject {
                put("role", "assistant")
                val text = message.parts.filterIsInstance<Text>().joinToString("") { it.text }
                // A turn with only tool calls gets an explicit null content rather than an empty
                // string.
                if (text.isEmpty()) put("content", JsonNull) else put("content", text)
                val calls = message.parts.filterIsInstance<ToolCall>()
                // The tool_calls key is left out when there are none, and each entry's shape is
                // left to the subclass's call builder.
                if (calls.isNotEmpty()) putJsonArray("tool_calls") { calls.forEach { addJsonObject { call(it) } } }
            }
            is AiMessage.ToolResults -> message.results.forEach { result ->
                addJsonObject {
                    put("role", "tool")
                    put("tool_call_id", result.callId)
                    put("content", result.content.joinToString("\n") { textOf(it, history) })
                }
            }
        }
    }

    /** [tools] as the functions that OpenAI's and Ollama's chats offer the model, each with its arguments' JSON schema. */
    protected fun JsonObjectBuilder.putTools(tools: List<AiToolSpec>) {
        // With no tools the tools key is not written at all.
        if (tools.isNotEmpty()) putJsonArray("tools") {
            tools.forEach { tool ->
                addJsonObject {
                    put("type", "function")
                    putJsonObject("function") {
                        put("name", tool.name)
                        put("description", tool.description)
                        // The schema is passed through unchanged as the function's parameters.
                        put("parameters", tool.schema)
                    }
                }
            }
        }
    }

    /** A call's arguments as the JSON object that the services take back; empty where the model sent no object. */
    protected fun argumentsOf(call: ToolCall): JsonObject = runCatching { json.parseToJsonElement(call.arguments) as JsonObject }.getOrElse { JsonObject(emptyMap()) }

    /**
     * A non-2xx status throws in send, and a body that is not a JSON object throws in jsonObject.
     */
    protected suspend fun getJson(url: String, headers: Map<String, String>): JsonObject {
        val response = send(HttpRequest.newBuilder(URI.create(url)).GET(), headers, HttpResponse.BodyHandlers.ofString())
        return json.parseToJsonElement(response.body()).jsonObject
    }

    /** Posts [body] and passes each line of the streamed answer to [line]. */
    protected suspend fun postStream(url: String, headers: Map<String, String>, body: JsonObject, line: suspend (String) -> Unit) {
        // The body is the JsonObject's string form, which is compact JSON.
        val request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString()))
        // An input-stream body lets lines go to the caller as they arrive, not after the whole
        // answer.
        val response = send(request, headers, HttpResponse.BodyHandlers.ofInputStream())
        response.body().bufferedReader().use { reader ->
            while (true) {
                // Cancellation is checked between lines, so a cancelled coroutine stops before the
                // next line is handed on; use closes the reader either way.
                currentCoroutineContext().ensureActive()
                // readLine gives null at the end of the stream, which ends the loop.
                line(reader.readLine() ?: break)
            }
        }
    }

    /** The JSON of a server-sent event's data line, or null for any other line. */
    protected fun eventData(line: String): JsonObject? {
        // Lines without the "data:" prefix, such as event names, comments and blank lines, give
        // null; "data: {\"a\":1}" gives {"a":1}.
        val data = line.takeIf { it.startsWith("data:") }?.removePrefix("data:")?.trim() ?: return null
        // Empty data and the [DONE] marker give null, while data that is not a JSON object throws.
        return if (data.isEmpty() || data == "[DONE]") null else json.parseToJsonElement(data).jsonObject
    }

    private suspend fun <T> send(builder: HttpRequest.Builder, headers: Map<String, String>, handler: HttpResponse.BodyHandler<T>): HttpResponse<T> {
        // The caller's headers are added before build, so every request carries them.
        headers.forEach { (name, value) -> builder.header(name, value) }
        val request = builder.build()
        // The debug message is a lambda, so the string is built only when debug logging is on.
        logger.debug { "$this: ${request.method()} ${request.uri()}" }
        // await suspends on the async send instead of blocking the coroutine's thread.
        val response = http.sendAsync(request, handler).await()
        if (response.statusCode() !in 200..299) {
            // The body type follows the handler: a String from getJson, and an InputStream from
            // postStream, which is read whole and closed before the throw.
            val text = when (val body = response.body()) {
                is String -> body
                is java.io.InputStream -> body.use { it.readBytes().decodeToString() }
                else -> ""
            }
            // A 401 with {"error":{"message":"bad key"}} becomes "Grok answered HTTP 401: bad
            // key".
            throw IOException("$this answered HTTP ${response.statusCode()}: ${errorMessage(text)}")
        }
        return response
    }

    /** The message of an error the service sent, in any of the services' shapes. */
    protected fun errorMessage(text: String): String {
        // A body that fails to parse or is not an object gives null here and falls through to the
        // raw text.
        val error = runCatching { json.parseToJsonElement(text).jsonObject["error"] }.getOrNull()
        // {"error":"x"} gives x, {"error":{"message":"m"}} gives m, and an error object without a
        // message gives its JSON; otherwise it is the raw text, or "no message" when that is
        // blank.
        return when (error) {
            is JsonPrimitive -> error.content
            is JsonObject -> (error["message"] as? JsonPrimitive)?.content ?: error.toString()
            else -> text.ifBlank { "no message" }
        }
    }

    /** Gathers an answer as it streams: its text and reasoning (passed on to [events] too), tool calls, end and usage. */
    protected class Answer(private val events: suspend (StreamEvent) -> Unit) {
        /**
         * The text and reasoning builders only grow while the stream runs; message reads them once
         * at the end.
         */
        private val text = StringBuilder()
        private val thinking = StringBuilder()
        /**
         * The calls, finish reason and usage are filled in directly by the subclass's stream
         * parser.
         */
        val calls = mutableListOf<ToolCall>()
        var finish: String? = null
        var usage: AiUsage? = null

        suspend fun text(piece: String) {
            // Empty pieces are neither stored nor forwarded, so listeners never see an empty
            // delta.
            if (piece.isEmpty()) return
            text.append(piece)
            events(StreamEvent.TextDelta(piece))
        }

        suspend fun thinking(piece: String) {
            if (piece.isEmpty()) return
            thinking.append(piece)
            events(StreamEvent.ThinkingDelta(piece))
        }

        /**
         * The parts come in a fixed order: reasoning, then text, then the tool calls. Empty
         * reasoning or text is left out.
         */
        fun message(provider: AiProvider, model: String?): AiMessage.Assistant {
            val parts = buildList<AssistantPart> {
                if (thinking.isNotEmpty()) add(Reasoning(thinking.toString()))
                if (text.isNotEmpty()) add(Text(text.toString()))
                addAll(calls)
            }
            // The finish reason is wrapped only when one was set, and the message is stamped with
            // the current time.
            return AiMessage.Assistant(parts, AiOrigin(provider.toString(), model), finish?.let(::AiFinish), usage, Clock.System.now())
        }
    }

    protected companion object {
        /**
         * Only JSON strings count, so a number or boolean under the key gives null.
         */
        fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

        /**
         * Both 12 and "12" give 12, while 1.5, text or a missing key give null.
         */
        fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.content?.toIntOrNull()

        /**
         * Elements that are not objects are skipped, and a missing key or a non-array value gives
         * an empty list.
         */
        fun JsonObject.objects(key: String): List<JsonObject> = (this[key] as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

        /** An id for a tool call of a service that gives none. */
        fun newCallId(): String = "call_" + java.util.UUID.randomUUID()
    }
}
