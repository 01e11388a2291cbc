/*
 * Exposes a ThreadCallContext's getCurrentCall as a no-argument function that returns the current
 * ToolCall2, or null.
 */
package unnamed

internal class CurrentCallReference(private val receiver: ThreadCallContext) : () -> ToolCall2? {

    fun currentCall(): ToolCall2? {
        return this.receiver.getCurrentCall()
    }

    override fun invoke(): ToolCall2? {
        return this.currentCall()
    }
}
