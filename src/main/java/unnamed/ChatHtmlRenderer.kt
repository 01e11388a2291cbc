/*
 * Turns a list of AI conversation messages into one HTML string. renderConversation walks the
 * messages in order and gives each one its successor. This lets an assistant message pair its tool
 * calls with the results in a ToolResults message that directly follows it. System and ToolResults
 * messages produce no HTML of their own. Consecutive assistant text parts are buffered and
 * rendered as one markdown block, which is flushed whenever a reasoning or tool-call part
 * interrupts them. Labels, names and summaries placed straight into markup are HTML-escaped, and
 * every markdown render receives the same nonce.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.AssistantPart
import com.alravia.common_ai.conversation.message.Media
import com.alravia.common_ai.conversation.message.Reasoning
import com.alravia.common_ai.conversation.message.Text
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.conversation.message.ToolResult
import com.alravia.common_ai.conversation.message.ToolResultPart
import com.alravia.common_ai.conversation.message.UserPart

import org.apache.commons.text.StringEscapeUtils

object ChatHtmlRenderer {

    /**
     * One renderer instance is shared by every call on this object.
     */
    private val markdown = MarkdownRenderer()
    private val backtickRun = Regex("`+")

    fun renderConversation(
        messages: List<AiMessage>,
        streaming: Boolean,
        limitReached: Boolean,
        summary: String,
        labels: ChatLabels,
        markdownNonce: String
    ): String = buildString {
        // Only the last message has a null successor, so with three messages and streaming true,
        // only index 2 is rendered as still streaming.
        messages.forEachIndexed { index, message ->
            append(
                renderMessage(
                    message = message,
                    index = index,
                    next = messages.getOrNull(index + 1),
                    streaming = streaming,
                    summary = summary,
                    labels = labels,
                    markdownNonce = markdownNonce
                )
            )
        }
        // The limit notice is appended once, after all messages, and only when the flag is set.
        if (limitReached) {
            append("<div class='tool-call-limit'>")
            append(StringEscapeUtils.escapeHtml4(labels.toolLimitMessage))
            append("</div>\n")
        }
    }

    fun renderMessage(
        message: AiMessage,
        index: Int,
        next: AiMessage?,
        streaming: Boolean,
        summary: String,
        labels: ChatLabels,
        markdownNonce: String
    ): String =
        when (message) {
            is AiMessage.System -> ""
            is AiMessage.User -> message.parts.withIndex().joinToString("") { (partIndex, part) ->
                renderUserPart(part, index, partIndex, markdownNonce)
            }

            is AiMessage.Assistant -> {
                // Results come only from the immediately following message; if that message is not
                // a ToolResults, the list is empty and every call in this message gets a null
                // result.
                val results = (next as? AiMessage.ToolResults)?.results.orEmpty()
                renderAssistantParts(
                    parts = message.parts,
                    index = index,
                    results = results,
                    streaming = next == null && streaming,
                    summary = summary,
                    labels = labels,
                    markdownNonce = markdownNonce
                )
            }

            is AiMessage.ToolResults -> ""
        }

    private fun renderAssistantParts(
        parts: List<AssistantPart>,
        index: Int,
        results: List<ToolResult>,
        streaming: Boolean,
        summary: String,
        labels: ChatLabels,
        markdownNonce: String
    ): String {
        val out = StringBuilder()
        val text = StringBuilder()
        // For parts [Text "a", Text "b", ToolCall, Text "c"], "ab" is rendered as one block before
        // the call, and "c" stays buffered until the final flush.
        parts.forEachIndexed { partIndex, part ->
            when (part) {
                is Text -> text.append(part.text)
                else -> {
                    // Pending text must be emitted before the non-text part so the output keeps
                    // the original part order.
                    flushText(text, out, markdownNonce)
                    when (part) {
                        is Reasoning -> out.append(
                            renderReasoning(
                                reasoning = reasoningText(part),
                                id = "reasoning-$index-$partIndex",
                                summary = summary,
                                nonce = markdownNonce
                            )
                        )

                        is ToolCall -> {
                            // A result is matched when its callId equals the call's id. If several
                            // match, the first wins. No match leaves the result null.
                            val result = results.firstOrNull { it.callId == part.id }
                            out.append(
                                renderToolCall(
                                    call = part,
                                    result = result,
                                    streaming = streaming,
                                    id = "tool-call-$index-$partIndex",
                                    labels = labels,
                                    markdownNonce = markdownNonce
                                )
                            )
                        }
                    }
                }
            }
        }
        // Flushes text that trails the last non-text part; without it, a message made only of text
        // would render nothing.
        flushText(text, out, markdownNonce)
        return out.toString()
    }

    private fun renderToolCall(
        call: ToolCall,
        result: ToolResult?,
        streaming: Boolean,
        id: String,
        labels: ChatLabels,
        markdownNonce: String
    ): String {
        // The null checks must come before result.isError. A missing result means running while
        // streaming and interrupted otherwise.
        val (status, statusText) = when {
            // With a null result, the status class becomes tool-call-running or
            // tool-call-interrupted, and no result section is added below.
            result == null && streaming -> "running" to labels.running
            result == null -> "interrupted" to labels.interrupted
            result.isError -> "failed" to labels.failed
            else -> "succeeded" to labels.succeeded
        }
        val body = StringBuilder()
        body.append("<div class='tool-call-label'>")
        body.append(StringEscapeUtils.escapeHtml4(labels.callHeading))
        body.append("</div>")
        // Arguments are shown as a fenced json block, and the result follows only when one was
        // matched.
        body.append(fenceJson(call.arguments, markdownNonce))
        if (result != null) {
            body.append("<div class='tool-call-label'>")
            body.append(StringEscapeUtils.escapeHtml4(labels.resultHeading))
            body.append("</div>")
            body.append(fenceJson(toolResultText(result), markdownNonce))
        }
        return "<details class='tool-call' id='" +
                id +
                "'><summary><span class='tool-call-name'>" +
                StringEscapeUtils.escapeHtml4(call.name) +
                "</span> <span class='tool-call-status tool-call-" +
                status + "'>" + StringEscapeUtils.escapeHtml4(statusText) +
                "</span></summary><div class='tool-call-body'>" +
                body +
                "</div></details>\n"
    }

    /**
     * Parts are joined with newlines, and unknown part types contribute an empty string, so [Text
     * "a", other, Text "b"] gives "a\n\nb".
     */
    private fun toolResultText(result: ToolResult): String =
        result.content.joinToString("\n") { part ->
            toolResultPartText(part)
        }

    private fun fenceJson(json: String, nonce: String): String {
        // The fence is one backtick longer than the longest backtick run in the text, with a
        // minimum of three. For example, "{}" gets 3 backticks, and text containing a run of 3
        // gets 4, so the content cannot close the fence early.
        val fence = "`".repeat(maxOf(3, (backtickRun.findAll(json).maxOfOrNull { it.value.length } ?: 0) + 1))
        // Adds a newline before the closing fence only when the text does not already end with
        // one, so the fence always starts its own line.
        val closing = if (json.endsWith("\n")) fence else "\n$fence"
        return markdown.render("$fence" + "json\n$json$closing\n", nonce)
    }

    /**
     * Uses "live" in place of a part index in the id, then renders the text as markdown after the
     * reasoning block.
     */
    fun renderReasoningLive(reasoning: String, text: String, index: Int, summary: String, nonce: String): String =
        renderReasoning(reasoning, "reasoning-$index-live", summary, nonce) + markdown.render(text, nonce)

    /**
     * Falls back to toString when the throwable has no localized message.
     */
    fun renderError(e: Throwable, nonce: String): String =
        "<div class='ai-error'>" + markdown.render(e.localizedMessage ?: e.toString(), nonce) + "</div>"

    /**
     * Prefers the text, falls back to the summary, and returns null when both are null or blank.
     */
    private fun reasoningText(reasoning: Reasoning): String? {
        val text = reasoning.text?.takeIf { it.isNotBlank() }
        if (text != null) {
            return text
        }
        return reasoning.summary?.takeIf { it.isNotBlank() }
    }

    private fun renderReasoning(reasoning: String?, id: String, summary: String, nonce: String): String {
        // A blank reasoning produces no details element at all.
        if (reasoning.isNullOrBlank()) {
            return ""
        }
        val body = markdown.render(reasoning, nonce)
        return "<details class='reasoning' id='" +
                id +
                "'><summary>" +
                StringEscapeUtils.escapeHtml4(summary) +
                "</summary><div class='reasoning-text'>" +
                body +
                "</div></details>\n"
    }

    /**
     * Unlike assistant text, each user text part gets its own bubble, and part types other than
     * Text and Media render as nothing.
     */
    private fun renderUserPart(part: UserPart, index: Int, partIndex: Int, nonce: String): String =
        when (part) {
            is Text -> "<div class='question-bubble'>" + markdown.render(part.text, nonce) + "</div>\n"
            is Media -> renderMedia(part, index, partIndex, nonce)
            else -> ""
        }

    private fun renderMedia(media: Media, index: Int, partIndex: Int, nonce: String): String {
        // Falls back to the refId when the name is null.
        val label = media.name ?: media.refId
        // The data attributes carry the nonce together with the message and part indexes, which
        // identify the attachment for the SHOW_ATTACHMENT command.
        return "<div class='attachment'><a class='command-link' data-ai-command='SHOW_ATTACHMENT' data-ai-nonce='" +
                nonce +
                "' data-message-index='" +
                index +
                "' data-part-index='" +
                partIndex + "'>&#128206; " +
                StringEscapeUtils.escapeHtml4(label) +
                "</a></div>\n"
    }

    private fun flushText(text: StringBuilder, out: StringBuilder, nonce: String) {
        if (text.isEmpty()) {
            return
        }
        out.append(markdown.render(text.toString(), nonce))
        // Clearing the buffer keeps the same text from being rendered again at the next flush.
        text.setLength(0)
    }

    private fun toolResultPartText(part: ToolResultPart): String =
        when (part) {
            is Text -> part.text
            is Media -> part.name ?: part.refId
            else -> ""
        }
}
