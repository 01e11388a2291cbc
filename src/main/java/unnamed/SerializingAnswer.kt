package unnamed

import kotlinx.serialization.KSerializer

/** Serializes each answered value with [serializer] before handing it on to [delegate]. */
class SerializingAnswer internal constructor(
    private val delegate: Continuation2,
    private val serializer: KSerializer<*>
) : Continuation2 {
    /**
     * Cancellation and failures pass straight through to the delegate; only answers are
     * serialized.
     */
    override val isCancelled: Boolean get() = delegate.isCancelled
    override fun answer(data: Any?) =
        delegate.answer(ToolDefinitions.serializeValue(serializer, data as Any))
    override fun fail(e: Throwable) = delegate.fail(e)
}
