package unnamed

/** A [Continuation2] that drops every answer and failure it is given. */
class IgnoringAnswer internal constructor() : Continuation2 {
    /**
     * Nothing in this class sets cancelled, so isCancelled stays false.
     */
    private var cancelled = false
    override val isCancelled: Boolean get() = cancelled
    override fun answer(data: Any?) = Unit
    override fun fail(e: Throwable) = Unit
}
