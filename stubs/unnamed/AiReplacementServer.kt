// Stand-in for the AI providers' cloud services (OpenAI, Azure OpenAI, Anthropic, Gemini, Mistral, Grok, OpenRouter,
// Ollama): a replacement server on loopback, which speaks their HTTP protocols and answers from what it was sent.
package unnamed

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * The providers' services on 127.0.0.1: their model lists ([models]), and chats streamed one word a piece.
 *
 * A user message is answered `You asked: <its text> (<n> words)`, with ` Attached: <name> (<n> lines).` for each
 * attachment (sent as a line `Attachment: <name>` followed by its text); where its text has a line
 * `form: Name; Sure?; Pick = a|b` and the request offers ui_ask_user, with a call of that tool asking for the form.
 * The tool's answer is answered `You pressed <button>.` and ` <id>: <value>.` for each value.
 * An unknown model gets 404, a missing key where the service needs one 401, each in the service's error shape.
 */
class AiReplacementServer(port: Int = 0, private val models: List<String> = listOf("replacement")) {
    /**
     * The services are reached here over plain HTTP on the loopback address, while the hosted
     * services answer only HTTPS on their own hosts.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val ids = AtomicInteger()

    init {
        server.executor = Executors.newVirtualThreadPerTaskExecutor()
        server.createContext("/", ::handle)
    }

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start() = server.start()

    fun stop() = server.stop(0)

    private enum class Service { OPENAI, AZURE, ANTHROPIC, GEMINI, OLLAMA }

    private class Failure(val status: Int, message: String) : Exception(message)

    private sealed interface Reply
    private class Said(val text: String) : Reply
    private class Asks(val arguments: JsonObject) : Reply

    private fun handle(ex: HttpExchange): Unit = ex.use {
        val path = ex.requestURI.path
        val get = ex.requestMethod == "GET"
        val service = when {
            path.endsWith("/api/tags") || path.endsWith("/api/chat") -> Service.OLLAMA
            path.endsWith("/v1beta/models") || path.contains(":streamGenerateContent") -> Service.GEMINI
            // A /v1/messages request is taken as Anthropic's even without an anthropic-version
            // header, which Anthropic's service requires, answering 400 without it.
            path.endsWith("/v1/messages") || ex.requestHeaders.containsKey("anthropic-version") -> Service.ANTHROPIC
            path.contains("/openai/deployments/") -> Service.AZURE
            else -> Service.OPENAI
        }
        val listing = get && (path.endsWith("/models") || path.endsWith("/api/tags"))
        // Gemini's non-streaming :generateContent and OpenAI's endpoints other than chat
        // completions get 404 here, though the real services serve them.
        val chat = !get && (path.endsWith("/chat/completions") || path.endsWith("/v1/messages") ||
            path.endsWith(":streamGenerateContent") || path.endsWith("/api/chat"))
        if (!listing && !chat) return send(ex, 404, "text/plain", "No such path: ${ex.requestMethod} $path")
        try {
            requireKey(ex, service)
            if (listing) send(ex, 200, "application/json", modelList(service).toString()) else chat(ex, service, path)
        } catch (e: Failure) {
            send(ex, e.status, "application/json", error(service, e.status, e.message!!).toString())
        } catch (e: IllegalArgumentException) { // the body is not JSON, or not of the service's shape
            send(ex, 400, "application/json", error(service, 400, "Malformed request: ${e.message}").toString())
        }
    }

    private fun requireKey(ex: HttpExchange, service: Service) {
        // A request in OpenAI's protocol passes here without any key, while OpenAI's own service
        // answers 401 to it; Azure is checked only for api-key, though it also takes a bearer
        // token, and Gemini only for its header, though it also takes the key as a key query
        // parameter.
        val header = when (service) {
            Service.AZURE -> "api-key"
            Service.ANTHROPIC -> "x-api-key"
            Service.GEMINI -> "x-goog-api-key"
            else -> return // OpenAI's protocol sends a key only where one is set; Ollama has none
        }
        // Any non-blank key is accepted here, while the real services answer 401 to a key they do
        // not know.
        if (ex.requestHeaders.getFirst(header).isNullOrBlank()) throw Failure(401, "No API key was sent (header $header)")
    }

    /**
     * These lists carry only each model's name or id, while the real lists give further fields for
     * each model, such as its owner or size.
     */
    private fun modelList(service: Service): JsonObject = when (service) {
        Service.GEMINI -> obj("models" to models.map { obj("name" to "models/$it") })
        Service.OLLAMA -> obj("models" to models.map { obj("name" to it) })
        else -> obj("data" to models.map { obj("id" to it) })
    }

    private fun chat(ex: HttpExchange, service: Service, path: String) {
        val body = Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject
        val model = when (service) {
            Service.AZURE -> path.substringAfter("/openai/deployments/").substringBefore('/')
            Service.GEMINI -> path.substringAfterLast("/models/").substringBefore(':')
            else -> body.str("model") ?: ""
        }
        if (model !in models) throw Failure(404, "The model '$model' is not among this server's models: ${models.joinToString()}")
        val offered = ASK in names(body["tools"])
        val reply = when (service) {
            Service.OPENAI, Service.AZURE -> openAiReply(body.list("messages"), offered)
            Service.ANTHROPIC -> anthropicReply(body.list("messages"), offered)
            Service.GEMINI -> geminiReply(body.list("contents"), offered)
            Service.OLLAMA -> ollamaReply(body.list("messages"), offered)
        }
        // Token counts here are words split on whitespace: the input counts the words of the
        // messages and the system text, and the output counts one per streamed piece. The real
        // services count tokens of their own tokenizers, tool definitions included, so their
        // numbers differ.
        val input = words(body["messages"] ?: body["contents"]) + words(body["system"] ?: body["systemInstruction"])
        val pieces = when (reply) {
            is Said -> Regex("""\S+\s*""").findAll(reply.text).map { it.value }.toList()
            is Asks -> reply.arguments.toString().split(Regex("(?<=,)"))
        }
        // Every chat is streamed here whatever the body's stream field says, while OpenAI's and
        // Anthropic's services answer with one JSON object unless it is true.
        when (service) {
            Service.OPENAI, Service.AZURE -> streamOpenAi(ex, model, reply, pieces, input)
            Service.ANTHROPIC -> streamAnthropic(ex, model, reply, pieces, input)
            Service.GEMINI -> streamGemini(ex, model, reply, pieces, input)
            Service.OLLAMA -> streamOllama(ex, model, reply, pieces, input)
        }
    }

    // The last message, read in each service's shape: the user's, or the result of a call made in an earlier one.

    private fun openAiReply(messages: List<JsonObject>, offered: Boolean): Reply {
        val last = messages.lastOrNull() ?: throw Failure(400, "No messages")
        return when (last.str("role")) {
            "user" -> asked(texts(last["content"]), offered)
            "tool" -> {
                val id = last.str("tool_call_id")
                val calls = messages.filter { it.str("role") == "assistant" }.flatMap { it.list("tool_calls") }
                if (calls.none { it.str("id") == id }) throw Failure(400, "No tool call has the id '$id'")
                pressed(texts(last["content"]))
            }
            else -> throw Failure(400, "The last message is neither the user's nor a tool's")
        }
    }

    private fun anthropicReply(messages: List<JsonObject>, offered: Boolean): Reply {
        val last = messages.lastOrNull()?.takeIf { it.str("role") == "user" } ?: throw Failure(400, "The last message is not the user's")
        val result = (last["content"] as? JsonArray)?.map { it.jsonObject }?.lastOrNull { it.str("type") == "tool_result" }
            ?: return asked(texts(last["content"]), offered)
        val id = result.str("tool_use_id")
        val calls = messages.filter { it.str("role") == "assistant" }.flatMap { it.list("content") }.filter { it.str("type") == "tool_use" }
        if (calls.none { it.str("id") == id }) throw Failure(400, "No tool_use block has the id '$id'")
        return pressed(texts(result["content"]))
    }

    private fun geminiReply(contents: List<JsonObject>, offered: Boolean): Reply {
        val parts = contents.lastOrNull()?.takeIf { it.str("role") != "model" }?.list("parts") ?: throw Failure(400, "The last content is not the user's")
        val response = parts.lastOrNull { "functionResponse" in it }?.get("functionResponse")?.jsonObject
            ?: return asked(parts.mapNotNull { it.str("text") }, offered)
        val name = response.str("name")
        val calls = contents.filter { it.str("role") == "model" }.flatMap { it.list("parts") }.mapNotNull { (it["functionCall"] as? JsonObject)?.str("name") }
        if (name !in calls) throw Failure(400, "No function call is named '$name'")
        val content = (response["response"] as? JsonObject)?.get("content")
        return pressed(listOf((content as? JsonPrimitive)?.content ?: content.toString()))
    }

    private fun ollamaReply(messages: List<JsonObject>, offered: Boolean): Reply {
        val last = messages.lastOrNull() ?: throw Failure(400, "No messages")
        return when (last.str("role")) {
            "user" -> asked(listOfNotNull(last.str("content")), offered)
            "tool" -> {
                if (messages.none { it.list("tool_calls").isNotEmpty() }) throw Failure(400, "No tool was called")
                pressed(listOfNotNull(last.str("content")))
            }
            else -> throw Failure(400, "The last message is neither the user's nor a tool's")
        }
    }

    // The answers.

    private fun asked(texts: List<String>, offered: Boolean): Reply {
        val lines = texts.joinToString("\n").lines()
        val heads = lines.indices.filter { lines[it].startsWith(ATTACHMENT) }
        val question = lines.subList(0, heads.firstOrNull() ?: lines.size)
        val form = question.indexOfFirst { it.trim().startsWith("form:") }
        if (form >= 0 && offered) {
            val title = question.take(form).joinToString("\n").trim().ifEmpty { "Form" }
            val fields = question[form].trim().removePrefix("form:").split(';').map { it.trim() }.filter { it.isNotEmpty() }
            return Asks(obj("title" to title, "message" to title, "fields" to fields.map(::field)))
        }
        val text = question.joinToString("\n").trim()
        return Said("You asked: $text (${words(JsonPrimitive(text))} words)" + heads.mapIndexed { i, head ->
            val attached = lines.subList(head + 1, heads.getOrElse(i + 1) { lines.size }).joinToString("\n").trim()
            " Attached: ${lines[head].removePrefix(ATTACHMENT).trim()} (${if (attached.isEmpty()) 0 else attached.lines().size} lines)."
        }.joinToString(""))
    }

    /** `Label` asks for a text, `Label?` for a checkbox, `Label = a|b` for a choice among a and b. */
    private fun field(spec: String): JsonObject {
        val label = spec.substringBefore('=').trim().removeSuffix("?").trim()
        val id = label.lowercase().replace(' ', '_')
        return when {
            '=' in spec -> obj("kind" to "choice", "id" to id, "label" to label,
                "options" to spec.substringAfter('=').split('|').map { it.trim() }.filter { it.isNotEmpty() })
            spec.endsWith("?") -> obj("kind" to "checkbox", "id" to id, "label" to label)
            else -> obj("kind" to "text", "id" to id, "label" to label)
        }
    }

    private fun pressed(texts: List<String>): Reply {
        val text = texts.joinToString("\n")
        val result = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull()
        val button = result?.str("button") ?: return Said("The form was not answered: $text")
        return Said("You pressed $button." + result.list("values").joinToString("") { value ->
            " ${value.str("id")}: ${(value["text"] ?: value["option"] ?: value["checked"])?.jsonPrimitive?.content}."
        })
    }

    // The streams, in each service's shape.

    private fun streamOpenAi(ex: HttpExchange, model: String, reply: Reply, pieces: List<String>, input: Int) {
        val id = "chatcmpl-${ids.incrementAndGet()}"
        fun chunk(choices: List<JsonObject>, vararg more: Pair<String, Any?>) = write(ex,
            "data: ${obj("id" to id, "object" to "chat.completion.chunk", "model" to model, "choices" to choices, *more)}\n\n")
        fun delta(delta: JsonObject, finish: String? = null) = chunk(listOf(obj("index" to 0, "delta" to delta, "finish_reason" to finish)))
        start(ex, "text/event-stream")
        when (reply) {
            is Said -> pieces.forEach { delta(obj("content" to it)) }
            is Asks -> {
                val call = obj("index" to 0, "id" to "call_${ids.incrementAndGet()}", "type" to "function",
                    "function" to obj("name" to ASK, "arguments" to ""))
                delta(obj("role" to "assistant", "tool_calls" to listOf(call)))
                pieces.forEach { delta(obj("tool_calls" to listOf(obj("index" to 0, "function" to obj("arguments" to it))))) }
            }
        }
        delta(obj(), if (reply is Said) "stop" else "tool_calls")
        // This usage chunk is always sent here, while OpenAI's service sends it only when the
        // request's stream_options has include_usage set to true.
        chunk(emptyList(), "usage" to obj("prompt_tokens" to input, "completion_tokens" to pieces.size, "total_tokens" to input + pieces.size))
        write(ex, "data: [DONE]\n\n")
    }

    private fun streamAnthropic(ex: HttpExchange, model: String, reply: Reply, pieces: List<String>, input: Int) {
        fun event(type: String, vararg fields: Pair<String, Any?>) = write(ex, "event: $type\ndata: ${obj("type" to type, *fields)}\n\n")
        start(ex, "text/event-stream")
        event("message_start", "message" to obj("id" to "msg_${ids.incrementAndGet()}", "type" to "message", "role" to "assistant",
            "model" to model, "content" to emptyList<Any>(), "usage" to obj("input_tokens" to input, "output_tokens" to 0)))
        when (reply) {
            is Said -> {
                event("content_block_start", "index" to 0, "content_block" to obj("type" to "text", "text" to ""))
                pieces.forEach { event("content_block_delta", "index" to 0, "delta" to obj("type" to "text_delta", "text" to it)) }
            }
            is Asks -> {
                event("content_block_start", "index" to 0,
                    "content_block" to obj("type" to "tool_use", "id" to "toolu_${ids.incrementAndGet()}", "name" to ASK, "input" to obj()))
                pieces.forEach { event("content_block_delta", "index" to 0, "delta" to obj("type" to "input_json_delta", "partial_json" to it)) }
            }
        }
        event("content_block_stop", "index" to 0)
        event("message_delta", "delta" to obj("stop_reason" to if (reply is Said) "end_turn" else "tool_use"),
            "usage" to obj("output_tokens" to pieces.size))
        event("message_stop")
    }

    private fun streamGemini(ex: HttpExchange, model: String, reply: Reply, pieces: List<String>, input: Int) {
        fun chunk(part: JsonObject, count: Int, last: Boolean) = write(ex, "data: ${obj(
            "candidates" to listOf(obj("content" to obj("role" to "model", "parts" to listOf(part)), "finishReason" to if (last) "STOP" else null, "index" to 0)),
            "usageMetadata" to obj("promptTokenCount" to input, "candidatesTokenCount" to count, "totalTokenCount" to input + count),
            "modelVersion" to model)}\n\n")
        // Gemini's service streams server-sent events like these only when the URL has alt=sse and
        // otherwise sends one JSON array, while this stub sends events either way.
        start(ex, "text/event-stream")
        when (reply) {
            is Said -> pieces.forEachIndexed { i, piece -> chunk(obj("text" to piece), i + 1, i == pieces.lastIndex) }
            is Asks -> chunk(obj("functionCall" to obj("name" to ASK, "args" to reply.arguments)), pieces.size, true)
        }
    }

    private fun streamOllama(ex: HttpExchange, model: String, reply: Reply, pieces: List<String>, input: Int) {
        fun line(message: JsonObject, vararg more: Pair<String, Any?>) = write(ex, "${obj("model" to model, "message" to message, *more)}\n")
        start(ex, "application/x-ndjson")
        when (reply) {
            is Said -> pieces.forEach { line(obj("role" to "assistant", "content" to it), "done" to false) }
            is Asks -> line(obj("role" to "assistant", "content" to "",
                "tool_calls" to listOf(obj("function" to obj("name" to ASK, "arguments" to reply.arguments)))), "done" to false)
        }
        line(obj("role" to "assistant", "content" to ""), "done" to true, "done_reason" to "stop",
            "prompt_eval_count" to input, "eval_count" to pieces.size)
    }

    private fun error(service: Service, status: Int, message: String): JsonObject = when (service) {
        Service.OPENAI -> obj("error" to obj("message" to message, "type" to "invalid_request_error",
            "code" to mapOf(401 to "invalid_api_key", 404 to "model_not_found")[status]))
        Service.AZURE -> obj("error" to obj("code" to (mapOf(401 to "401", 404 to "DeploymentNotFound")[status] ?: "BadRequest"), "message" to message))
        Service.ANTHROPIC -> obj("type" to "error", "error" to obj("type" to
            (mapOf(401 to "authentication_error", 404 to "not_found_error")[status] ?: "invalid_request_error"), "message" to message))
        Service.GEMINI -> obj("error" to obj("code" to status, "message" to message,
            "status" to (mapOf(401 to "UNAUTHENTICATED", 404 to "NOT_FOUND")[status] ?: "INVALID_ARGUMENT")))
        Service.OLLAMA -> obj("error" to message)
    }

    private fun send(ex: HttpExchange, status: Int, contentType: String, text: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.set("Content-Type", contentType)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun start(ex: HttpExchange, contentType: String) {
        ex.responseHeaders.set("Content-Type", contentType)
        ex.sendResponseHeaders(200, 0)
    }

    private fun write(ex: HttpExchange, text: String) {
        ex.responseBody.write(text.toByteArray())
        ex.responseBody.flush()
    }

    private companion object {
        const val ASK = "ui_ask_user"
        const val ATTACHMENT = "Attachment: "

        fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.filter { it.second != null }.associate { it.first to json(it.second) })

        fun json(value: Any?): JsonElement = when (value) {
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is List<*> -> JsonArray(value.map(::json))
            else -> JsonNull
        }

        fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

        fun JsonObject.list(key: String) = (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()

        /** The texts of a message's content: one string, or the parts of type text. */
        fun texts(content: JsonElement?): List<String> = when (content) {
            is JsonPrimitive -> listOf(content.content)
            is JsonArray -> content.map { it.jsonObject }.filter { it.str("type") == "text" }.mapNotNull { it.str("text") }
            else -> emptyList()
        }

        /** Every `name` under [element]: the offered tools' names. */
        fun names(element: JsonElement?): List<String> = when (element) {
            is JsonObject -> listOfNotNull(element.str("name")) + element.values.flatMap(::names)
            is JsonArray -> element.flatMap(::names)
            else -> emptyList()
        }

        /** The words of the texts under [element], counted as the tokens it used. */
        fun words(element: JsonElement?): Int = when (element) {
            is JsonObject -> element.values.sumOf(::words)
            is JsonArray -> element.sumOf(::words)
            is JsonPrimitive -> if (element.isString) element.content.split(Regex("\\s+")).count { it.isNotEmpty() } else 0
            else -> 0
        }
    }
}

/** Starts the replacement server: `--port N` (any free port without it), `--models a,b`; prints its base URL. */
fun main(args: Array<String>) {
    fun option(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args[it + 1] }
    val server = AiReplacementServer(option("--port")?.toInt() ?: 0, option("--models")?.split(',')?.map { it.trim() } ?: listOf("replacement"))
    server.start()
    println(server.baseUrl)
}
