/*
 * Declares the callbacks that a tool call reports through; reject sends an ErrorResult as an
 * ordinary answer, and isCancelled is false unless overridden.
 */
package unnamed

/** Where a running tool call answers or fails early; [none] drops both. */
interface Continuation2 {
    val isCancelled: Boolean get() = false

    fun answer(value: Any?)

    fun fail(e: Throwable)

    /** Refuses the call with [error] as its answer. */
    fun reject(error: ErrorResult) = answer(error)

    companion object {
        fun none(): Continuation2 = IgnoringAnswer()
    }
}
