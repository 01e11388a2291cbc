/*
 * Exposes a list of tool definitions as MCP tools and reports one record per call. createServer
 * registers each definition with a handler that runs it through ToolExecutor. The handler passes
 * the arguments without timeoutSeconds, along with a deferred timeout resolver, and turns the
 * outcome into a CallToolResult. Each call, whether it finished or was cancelled, goes to
 * recordSink with its start instant, the chosen timeout and the time measured by nanoTime.
 */
package unnamed

import io.modelcontextprotocol.kotlin.sdk.server.Server
import io.modelcontextprotocol.kotlin.sdk.server.ServerOptions
import io.modelcontextprotocol.kotlin.sdk.types.CallToolResult
import io.modelcontextprotocol.kotlin.sdk.types.Implementation
import io.modelcontextprotocol.kotlin.sdk.types.ServerCapabilities
import io.modelcontextprotocol.kotlin.sdk.types.TextContent
import io.modelcontextprotocol.kotlin.sdk.types.Tool
import io.modelcontextprotocol.kotlin.sdk.types.ToolSchema
import java.time.Duration
import java.time.Instant
import java.time.InstantSource
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlin.time.toJavaDuration

/**
 * Serves [tools] through an MCP server and reports every call to [recordSink].
 */
class ToolServer(
    private val version: String,
    private val tools: List<ToolDefinition>,
    private val runner: ToolRunner2,
    private val clock: InstantSource,
    private val nanoTime: () -> Long,
    private val recordSink: (CallRecord) -> Unit
) {
    /**
     * The tool list is set once here, and the capabilities state that it does not change.
     */
    fun createServer(): Server =
        Server(
            Implementation("dbschema-puppet", version), ServerOptions(
                capabilities = ServerCapabilities(ServerCapabilities.Tools(listChanged = false))
            )
        ).apply {
            this@ToolServer.tools.forEach { tool -> registerTool(tool) }
        }

    private fun Server.registerTool(tool: ToolDefinition) {
        // A call without an arguments object is handled as if it had an empty one.
        addTool(Tool(tool.name, toToolSchema(tool.argumentsSchema), tool.description)) { request ->
            invokeTool(tool, request.arguments ?: emptyObject)
        }
    }

    private suspend fun invokeTool(tool: ToolDefinition, arguments: JsonObject): CallToolResult {
        // startedAt is what the record shows as the start time, while startNanos is the base for
        // the measured duration and is also handed to the executor.
        val startedAt = clock.instant()
        val startNanos = nanoTime()
        // This is set only through onResolved, so a call cancelled before a timeout was chosen is
        // recorded with a null timeout.
        var timeout: Duration? = null
        val finished = try {
            // The tool sees the arguments without timeoutSeconds, while the timeout is read from
            // the full arguments only when the executor asks for it.
            ToolExecutor.executeTool(
                tool,
                runner,
                stripTimeout(arguments),
                { resolveTimeout(tool, arguments) },
                startNanos,
                nanoTime,
                ToolCallDefaults.fallback,
                onResolved = { chosen -> timeout = chosen },
            )
        } catch (e: CancellationException) {
            report(this, tool, arguments, timeout, startedAt, startNanos, CallStatus.CANCELLED, null)
            // The exception is rethrown after reporting, so the cancellation still reaches the
            // caller.
            throw e
        }
        report(this, tool, arguments, timeout, startedAt, startNanos, finished.outcome, finished.result)
        return toCallResult(finished.result)
    }

    /**
     * A valid per-call timeoutSeconds wins over the tool's own timeout, which is converted from a
     * Kotlin Duration to a java.time one.
     */
    private fun resolveTimeout(tool: ToolDefinition, arguments: JsonObject): Duration =
        parseTimeout(tool.name, arguments)
            ?: tool.timeout.toJavaDuration()

    /**
     * The per call timeout, or null to use the tool's own, in whole seconds.
     */
    private fun parseTimeout(toolName: String, arguments: JsonObject): java.time.Duration? {
        // An absent value means the tool's default applies; a present value must be a positive
        // JSON number, so 30 gives 30 seconds, while "30", 2.5, 0, -1 or null all raise the
        // argument error.
        val element = arguments["timeoutSeconds"] ?: return null
        val seconds = (element as? JsonPrimitive)?.takeIf { !it.isString }?.longOrNull
        if (seconds != null && seconds > 0) return java.time.Duration.ofSeconds(seconds)
        throw argumentError(
            "the \"timeoutSeconds\" argument of tool \"$toolName\" must be a " +
                    "whole number of seconds above zero, and was $element"
        )
    }

    /**
     * The arguments without the timeoutSeconds argument, if it is present.
     */
    private fun stripTimeout(arguments: JsonObject): JsonObject =
        if ("timeoutSeconds" in arguments)
            /**
             * This builds a new object, leaving the caller's arguments unchanged.
             */
            JsonObject(arguments - "timeoutSeconds")
        else
            arguments

    /**
     * Absent keys become null, while a present key of the wrong JSON kind makes the jsonPrimitive,
     * jsonObject or jsonArray accessor throw.
     */
    private fun toToolSchema(schema: JsonObject): ToolSchema =
        ToolSchema(
            schema["\$schema"]?.jsonPrimitive?.content,
            schema["properties"]?.jsonObject,
            schema["required"]?.jsonArray?.map { it.jsonPrimitive.content },
            schema["\$defs"]?.jsonObject
        )

    /**
     * Only an ErrorResult sets isError, and only an EncodedResult carries structured content.
     */
    private fun toCallResult(result: ToolCallResult): CallToolResult =
        when (result) {
            is EncodedResult -> CallToolResult(
                listOf(TextContent(result.text)),
                isError = false,
                structuredContent = result.structured
            )
            is ErrorResult -> textAndJsonResult(result.message, result.details)
        }

    private fun textAndJsonResult(
        text: String,
        details: JsonObject?
    ): CallToolResult {
        // When details are present, their JSON text follows the message as a second text block.
        val list = listOfNotNull(
            TextContent(text),
            details?.let { TextContent(it.toString()) }
        )
        return CallToolResult(content = list, isError = true)
    }

    /**
     * report reads nanoTime when it runs, so the duration spans the executor and everything up to
     * reporting; it records tool.transform applied to the unstripped arguments.
     */
    companion object {
        val emptyObject = JsonObject(emptyMap())

        /**
         * Reports the record of one call, finished or cancelled.
         */
        private fun report(
            toolServer: ToolServer,
            tool: ToolDefinition,
            arguments: JsonObject,
            timeout: Duration?,
            startedAt: Instant,
            startNanos: Long,
            status: CallStatus,
            result: ToolCallResult?
        ) = toolServer.recordSink(
            CallRecord(
                tool = tool.name,
                category = tool.category,
                arguments = tool.transform(arguments),
                outcome = status,
                result = result,
                timeout = timeout,
                startedAt = startedAt,
                duration = java.time.Duration.ofNanos(toolServer.nanoTime() - startNanos)
            )
        )
    }
}
