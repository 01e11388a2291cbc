package unnamed

import kotlinx.serialization.KSerializer

/** Serializes each answered value with [serializer] before handing it on to [delegate]. */
class SerializingAnswer internal constructor(
    private val delegate: Continuation2<ToolCallResult<Any>>,
    private val serializer: KSerializer<Any?>
) : Continuation2<Any?> {
    /**
     * Cancellation and failures pass straight through to the delegate; only answers are
     * serialized.
     */
    override val isCancelled: Boolean get() = delegate.isCancelled
    override fun answer(data: Any?) =
        delegate.answer(ToolDefinition.serializeWith(serializer, data))
    override fun fail(e: Throwable) = delegate.fail(e)
}
