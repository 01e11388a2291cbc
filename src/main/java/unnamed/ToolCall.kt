/*
 * Delivers at most one result or failure per call. Both answerWith and failWith are synchronized
 * and check isAnswered first, so whichever runs first wins.
 */
package unnamed

/**
 * The MCP call that a tool acting on the screen runs in, with the [answer] it answers through:
 * early where its action blocks under a window it opened. A call that one tool makes of another
 * is untracked: it has no answer of its own.
 */
open class ToolCall(private val answer: Continuation2?) {
    /**
     * Volatile so threads reading without the lock see that an answer went out.
     */
    @Volatile
    var isAnswered = false
        private set

    open fun isTracked(): Boolean = answer != null

    /** Answers the call with [result] unless it is answered already; true where this answer counts. */
    @Synchronized
    open fun answerWith(result: Any?): Boolean {
        // Later answers, and any answer to an untracked call, are ignored and return false.
        if (isAnswered || answer == null) return false
        isAnswered = true
        answer.answer(result)
        return true
    }

    /** Fails the call with [e] unless it is answered already. */
    @Synchronized
    fun failWith(e: Throwable) {
        // Like answerWith, a failure after an answer, or on an untracked call, does nothing.
        if (isAnswered || answer == null) return
        isAnswered = true
        answer.fail(e)
    }
}
