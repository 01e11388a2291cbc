package unnamed

import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.conversation.message.ToolResult
import com.alravia.common_ai.tool.AiToolSpec
import java.time.Duration
import kotlin.time.toJavaDuration
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * The Assistant's tools by name. It turns a tool call of the model into a run of that tool through
 * [ToolExecutor], and the outcome into the [ToolResult] the model reads.
 */
internal class ToolExecutor2(
    private val tools: List<ToolDefinition>,

    private val runner: ToolRunner2,

    timeout: () -> Long,
) {
    private val timeout = timeout

    init {
        // A repeated name would make associateBy below keep only the last tool with that name.
        // Construction fails instead, and the message lists every repeated name.
        require(tools.groupingBy { it.name }.eachCount().none { it.value > 1 }) {
            val taken = tools.groupingBy { it.name }.eachCount().filterValues { it > 1 }.keys
            "the Assistant's tools repeat the tool names $taken, and a call names its tool by name alone"
        }
    }

    // A call names its tool, and the check above keeps each name to one tool.
    private val toolsByName = tools.associateBy { it.name }

    /** What the model is offered, in the order the tools were given. */
    public val specs: List<AiToolSpec> = tools.map { AiToolSpec(it.name, it.description, it.argumentsSchema) }

    /**
     * Runs the tool that [call] names. An unknown tool or arguments that are not a JSON object come
     * back as an error result.
     */
    internal suspend fun callTool(call: ToolCall): ToolResult {
        val tool = toolsByName[call.name]
            ?: return error(call, "there is no tool named \"${call.name}\"; the tools are ${toolsByName.keys}")
        val arguments = parseArguments(call)
            ?: return error(call, "the arguments of tool \"${call.name}\" must be a JSON object")
        // timeout is read once for this call and is also passed on as a function.
        val done = ToolExecutor.executeTool(
            tool,
            runner,
            arguments,
            { tool.timeout.toJavaDuration() },
            timeout(),
            timeout,
            { expired: ToolTimeoutException -> ToolErrors.toolError(timeoutMessage(expired)) },
            { _: Duration -> },
        )
        // The tool's text goes back as a single text part, flagged as an error when the tool
        // produced an ErrorResult.
        return ToolResult(call.id, call.name, listOf(Text(done.result.text)), done.result is ErrorResult)
    }

    /**
     * toSeconds drops the fraction, so a 90.5 second limit reads as 90.
     */
    private fun timeoutMessage(expired: ToolTimeoutException): String =
        "the tool \"${expired.toolName}\" did not finish within ${expired.timeout.toSeconds()} seconds, and DbSchema stopped waiting for it; anything it opened, such as a form for the user, may still be open, so tell the user rather than calling the tool again"

    private fun parseArguments(call: ToolCall): JsonObject? = try {
        // Valid JSON that is not an object, such as an array or a number, gives null, just as
        // malformed text does.
        Json.parseToJsonElement(call.arguments) as? JsonObject
    } catch (ignored: SerializationException) {
        null
    }

    /** A problem is given to the model as a result it can answer for, not as a failed task. */
    private fun error(call: ToolCall, reason: String) = ToolResult(call.id, call.name, listOf(Text(reason)), true)
}
