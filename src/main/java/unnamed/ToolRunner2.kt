package unnamed

import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.time.toJavaDuration
import org.apache.logging.log4j.LogManager

/**
 * Runs tool calls: refuses a wait above the ceiling, arms the call's timeout through the starter, hands the work to the runner that
 * matches the call and blocks until the call is answered. All but the inline calls are queued behind one shared completion future and
 * run once [complete] has been called.
 */
class ToolRunner2(
    private val syncRunner: (Runnable) -> Unit,
    private val asyncRunner: (Runnable) -> Unit,
    private val starter: (Duration, Runnable) -> Unit,
    private val threadContext: ThreadCallContext,
) {
    companion object {
        private val maxWait: Duration = ToolDefinition.maxTimeout.toJavaDuration()

        private val loggerLazy: Lazy<AppLog> = lazy { AppLog(LogManager.getLogger(loggerTarget(Companion::class.java))) }

        internal val logger: AppLog
            get() = loggerLazy.value

        private fun runAndAnswer(state: CallState, runner: ToolRunner2, function: () -> Any?) {
            // true: the function's return value answers the call.
            state.runGuarded(runner.syncRunner, true, function)
        }

        private fun runFunctionAnswer(state: CallState, runner: ToolRunner2, function: (Continuation2) -> Any?) {
            state.runGuarded(runner.syncRunner, true) {
                applyFunction(function, state)
            }
        }

        private fun runFunctionWithoutAnswer(state: CallState, runner: ToolRunner2, function: (Continuation2) -> Any?) {
            // false: the return value is ignored, so only the sink, a throw or the timeout answers
            // the call.
            state.runGuarded(runner.syncRunner, false) {
                applyFunctionWithoutAnswer(function, state)
            }
        }

        private fun applyFunction(function: (Continuation2) -> Any?, state: CallState): Any? =
            function(state.sink)

        private fun applyFunctionWithoutAnswer(function: (Continuation2) -> Any?, state: CallState): Any? =
            function(state.sink)

        private fun answerWithResult(state: CallState, call: ToolCall2) {
            // If the call was already answered, fail returns false and this timeout has no effect.
            state.answerWithTimeout(ToolTimeoutException(call.toolName, call.timeout))
        }

    }

    private val completion: CompletableFuture<Any?> = CompletableFuture()

    /**
     * Completes the shared completion future, running every call queued behind it; calls queued afterwards run at once.
     */
    fun complete() {
        // Completing again has no effect. The future is never reset, so every later call runs
        // right away.
        completion.complete(null)
    }

    fun checkWait(toolName: String, requestedWait: Duration): Duration {
        // Strictly greater: a wait equal to the ceiling is accepted unchanged.
        if (requestedWait > maxWait) {
            throw ToolWaitRefusedException(toolName, requestedWait, maxWait)
        }

        return requestedWait
    }

    fun callOnCompletion(call: ToolCall2, function: () -> Any?): Any? {
        val state = startCall(call)
        // thenRun runs the work on the thread that calls complete(), or on this thread if that has
        // already happened. Until then only the timeout can answer, and awaitAnswer blocks.
        completion.thenRun { runAndAnswer(state, this, function) }
        return state.awaitAnswer()
    }

    fun callWithAnswer(call: ToolCall2, function: (Continuation2) -> Any?): Any? {
        val state = startCall(call)
        completion.thenRun { runFunctionAnswer(state, this, function) }
        return state.awaitAnswer()
    }

    fun callWithoutAnswer(call: ToolCall2, function: (Continuation2) -> Any?): Any? {
        val state = startCall(call)
        completion.thenRun { runFunctionWithoutAnswer(state, this, function) }
        return state.awaitAnswer()
    }

    fun callInline(call: ToolCall2, function: () -> Any?): Any? {
        val state = startCall(call)
        // Inline calls skip the completion gate and go straight to asyncRunner.
        state.runGuarded(asyncRunner, true, function)
        return state.awaitAnswer()
    }

    private fun startCall(call: ToolCall2): CallState {
        val state = CallState(call, threadContext)
        // The timeout is armed before the work is queued. A call whose work never starts is still
        // answered when starter fires it.
        starter(call.timeout, Runnable { answerWithResult(state, call) })
        return state
    }
}
