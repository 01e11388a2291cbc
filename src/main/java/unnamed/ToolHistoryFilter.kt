package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.tool.AiToolSpec

/**
 * Returns [keep] when [tool] is set or an assistant message of [conversation] already holds a tool
 * call, and an empty list otherwise.
 */
internal fun keepIfToolCalled(conversation: MessageHistory, tool: Boolean, keep: List<AiToolSpec>): List<AiToolSpec> {
    // Any earlier assistant tool call counts, so keep is returned even when tool is false.
    val history = conversation.messages().any { message -> message is AiMessage.Assistant && message.parts.any { it is ToolCall } }
    return if (tool || history) keep else emptyList()
}
