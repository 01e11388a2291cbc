/*
 * Runs the model and its tool calls in a loop. Each round, the provider's answer is streamed and
 * added to the history, and its tool calls are executed in order. Their results are added as one
 * message, and the model is asked again. Any failure other than cancellation becomes a StreamError
 * event.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.ToolCall
import com.alravia.common_ai.conversation.message.ToolResult
import com.alravia.common_ai.tool.AiToolSpec
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * A chat in which the model may call tools: [provider] answers; each tool call of its answer is run through [execute],
 * one after another, and the results go back to it for another answer, for at most [maxRounds] rounds of tool calls.
 */
class ToolLoopChat(
    private val provider: AiProvider,
    private val execute: suspend (ToolCall) -> ToolResult,
    private val maxRounds: Int,
    private val toolOptions: ToolOptions,
) {
    /**
     * Answers the last message of [history], offering the model [tools]. Emits [StreamEvent.ConversationReset] first;
     * the answer's text and reasoning as they stream; [StreamEvent.ConversationChanged] after each message added to
     * [history] (the answer, then the tool results); [StreamEvent.StreamDone] at the end, finished unless the limit
     * of rounds stopped the chat after a round of tool results; or [StreamEvent.StreamError] when the provider fails.
     */
    fun stream(config: RequestConfig, history: MessageHistory, tools: List<AiToolSpec>): Flow<StreamEvent> = flow {
        emit(StreamEvent.ConversationReset)
        var rounds = 0
        while (true) {
            // The provider forwards text and reasoning deltas through the callback as they arrive,
            // and returns the whole answer at the end.
            val answer = provider.stream(config, history, tools) { emit(it) }
            // The answer goes into the history before its calls run, so the history holds each
            // call ahead of its results.
            history.add(answer)
            emit(StreamEvent.ConversationChanged)
            val calls = answer.parts.filterIsInstance<ToolCall>()
            // An answer with no tool calls ends the chat as finished.
            if (calls.isEmpty()) {
                emit(StreamEvent.StreamDone(true))
                return@flow
            }
            // Calls run one at a time, and their results keep the calls' order.
            val results = calls.map { execute(it) }
            history.add(AiMessage.ToolResults(results))
            emit(StreamEvent.ConversationChanged)
            // A round counts once its results are in the history. With maxRounds 2, the chat stops
            // unfinished after the second round of results without asking the model again; a
            // maxRounds of 1 or less stops after the first.
            if (++rounds >= maxRounds) {
                emit(StreamEvent.StreamDone(false))
                return@flow
            }
        }
    }.catch { e ->
        if (e is CancellationException) throw e
        // The error is emitted after whatever events came before it; cancellation was already
        // rethrown above, so it is not reported as an error.
        emit(StreamEvent.StreamError(e))
    }
}
