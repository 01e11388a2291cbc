/*
 * Calls lookUp on the held provider at each invocation; nothing is cached here.
 */
package unnamed

/** `() -> DragInternals` bound to [DragInternalsProvider.lookUp]. */
private class DragInternalsLookUp(
    private val receiver: DragInternalsProvider,
) : () -> DragInternals {
    override fun invoke(): DragInternals = receiver.lookUp()
}
