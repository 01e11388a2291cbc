/*
 * Asks the receiver on every call, so nothing is cached; null passes through.
 */
package unnamed

/** `() -> DispatchedToolCall?` bound to [ToolCallSource.current]. */
private class CurrentToolCallGetter(
    private val receiver: ToolCallSource,
) : () -> DispatchedToolCall? {
    override fun invoke(): DispatchedToolCall? = receiver.current()
}
