package unnamed

import java.time.Duration

class ToolCall2(
    val toolName: String,
    val timeout: Duration,
    val isIdempotent: Boolean,
    private val startNanos: Long,
    private val clockNanos: () -> Long,
) {
    // Set once the call has been answered (completed or failed); read from other threads, hence volatile.
    @Volatile
    private var answered: Boolean = false

    // Depth of the runNested blocks currently running under this call.
    private var nestingDepth: Int = 0

    fun getIsAnswered(): Boolean = answered

    fun getIsNested(): Boolean = nestingDepth > 0

    /**
     * Clamped at zero: with a 5 s timeout and 7 s already elapsed this returns zero rather than
     * minus 2 s.
     */
    fun remainingTime(): Duration {
        val elapsedNanos: Long = clockNanos() - startNanos
        val remaining: Duration = timeout.minusNanos(elapsedNanos)
        return if (remaining > Duration.ZERO) remaining else Duration.ZERO
    }

    fun markAnswered() {
        answered = true
    }

    fun <T> runNested(block: () -> T): T {
        // The finally restores the depth even when the block throws, so getIsNested is false again
        // after the outermost block.
        nestingDepth += 1
        try {
            return block()
        } finally {
            nestingDepth -= 1
        }
    }
}
