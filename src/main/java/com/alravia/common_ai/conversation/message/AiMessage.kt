/*
 * Models a conversation as sealed message and part types whose SerialName values become the type
 * tags in JSON, such as "assistant" or "tool_call". Text is shared by user, tool-result and
 * assistant content, and Media by user and tool-result content only. Reasoning and ToolCall appear
 * only in assistant messages.
 */
package com.alravia.common_ai.conversation.message

import com.alravia.common_ai.provider.AiUsage
import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One message of a conversation. */
@Serializable
sealed interface AiMessage {
    @Serializable
    @SerialName("system")
    data class System(val text: String) : AiMessage

    @Serializable
    @SerialName("user")
    data class User(val parts: List<UserPart>) : AiMessage

    /**
     * finish and usage may be null, while origin and createdAt are always set.
     */
    @Serializable
    @SerialName("assistant")
    data class Assistant(
        val parts: List<AssistantPart>,
        val origin: AiOrigin,
        val finish: AiFinish?,
        val usage: AiUsage?,
        val createdAt: Instant,
    ) : AiMessage

    @Serializable
    @SerialName("tool_results")
    data class ToolResults(val results: List<ToolResult>) : AiMessage
}

/** What an assistant message holds: text, reasoning and tool calls. */
@Serializable
sealed interface AssistantPart

/**
 * One class serves three part hierarchies, so the same "text" tag appears wherever a text part can
 * occur.
 */
@Serializable
@SerialName("text")
data class Text(val text: String) : UserPart, ToolResultPart, AssistantPart

/** Bytes kept in the conversation's history under [refId]. */
@Serializable
@SerialName("media")
data class Media(val contentType: String, val name: String?, val refId: String) : UserPart, ToolResultPart

/** The model's reasoning: its [text] where the service gives it, else a [summary]. */
@Serializable
@SerialName("reasoning")
data class Reasoning(val text: String?, val summary: String? = null) : AssistantPart

/** A call of the tool [name] with [arguments], a JSON text. */
@Serializable
@SerialName("tool_call")
data class ToolCall(val id: String, val name: String, val arguments: String) : AssistantPart

/**
 * Has no SerialName and implements no part interface, so it is encoded as a plain object inside
 * ToolResults.
 */
@Serializable
data class ToolResult(val callId: String, val toolName: String, val content: List<ToolResultPart>, val isError: Boolean)

/** Which provider and model answered. */
@Serializable
data class AiOrigin(val provider: String, val model: String?)

/** Why the model stopped: "stop", "length", "tool_calls"… as the service says. */
@Serializable
data class AiFinish(val reason: String)
