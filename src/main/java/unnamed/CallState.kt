/*
 * Tracks a call's single answer in a CompletableFuture that the timeout, the sink and the work
 * itself race to settle. Only the first to settle it counts, and only that one marks the call
 * answered. runGuarded hands a task to a runner, and the task runs the block inside the thread's
 * call context. awaitAnswer blocks the caller until the future settles and rethrows failures
 * unwrapped.
 */
package unnamed

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/** The state of one in-flight [ToolCall2]: the caller's answer slot, the sink, and the entry point for the work running in the call. */
internal class CallState(
    private val call: ToolCall2,
    private val threadContext: ThreadCallContext,
) {
    /**
     * Lets SinkAdapter settle the answer through the private complete and fail.
     */
    companion object {
        @JvmStatic
        fun tryComplete(state: CallState, value: Any?): Boolean =
            state.complete(value)

        @JvmStatic
        fun tryFail(state: CallState, e: Throwable): Boolean =
            state.fail(e)

        private val CallState.lateFailureText: String
            get() = "tool \"$toolName\" threw after its call had already been answered, early or by running out of time; the late failure is dropped"

        private val CallState.lateResultText: String
            get() = "tool \"$toolName\" returned after its call had already been answered, early or by running out of time; the late result is dropped"
    }

    val toolName: String = call.toolName
    private val answer: CompletableFuture<Any?> = CompletableFuture()
    val sink: Continuation2 = SinkAdapter(this)

    /**
     * A runner that throws while taking the task fails the call with that error.
     */
    fun runGuarded(runner: (Runnable) -> Unit, answers: Boolean, block: () -> Any?) {
        try {
            runner(Runnable { executeAndAnswer(block, answers) })
        } catch (e: Throwable) {
            fail(e)
        }
    }

    private fun executeAndAnswer(block: () -> Any?, answers: Boolean) {
        val result: Any?

        try {
            result = threadContext.runInCall(call, block)
        } catch (e: Throwable) {
            if (!fail(e)) {
                ToolRunner2.logger.warn(e) { lateFailureText }
            }

            return
        }

        // When answers is false, the block's return value is ignored, so the sink or the timeout
        // must answer the call.
        if (!answers) {
            return
        }

        if (!complete(result)) {
            ToolRunner2.logger.warn { lateResultText }
        }
    }

    fun answerWithTimeout(e: ToolTimeoutException) {
        fail(e)
    }

    private fun complete(value: Any?): Boolean {
        val complete = answer.complete(value)
        if (complete) {
            call.markAnswered()
        }

        return complete
    }

    private fun fail(throwable: Throwable): Boolean {
        val completeExceptionally = answer.completeExceptionally(throwable)
        if (completeExceptionally) {
            call.markAnswered()
        }

        return completeExceptionally
    }

    fun awaitAnswer(): Any? {
        try {
            return answer.get()
        } catch (t: InterruptedException) {
            // Restores the interrupt flag that get() cleared before rethrowing.
            Thread.currentThread().interrupt()
            throw t
        } catch (t: ExecutionException) {
            // Unwrapping lets callers catch a ToolTimeoutException or the tool's own exception by
            // its type.
            throw t.cause ?: t
        }
    }
}
