package unnamed

/**
 * Adapts a Continuation2 to a plain function, forwarding each ToolCallResult to its answer method.
 */
internal class AnswerReference(private val receiver: Continuation2) : ((ToolCallResult) -> Unit) {
    override fun invoke(ld: ToolCallResult) {
        receiver.answer(ld)
    }

}
