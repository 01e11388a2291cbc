package unnamed

/**
 * Lets the work answer or fail its call early. Only the first answer counts; a later one is logged with the tool name and dropped.
 */
internal class SinkAdapter(
    private val owner: CallState,
) : Continuation2 {
    companion object {
        private val CallState.earlyAnswerText: String
            get() = "tool \"$toolName\" was answered early after its call had already been answered; the second answer is dropped"

        private val CallState.earlyFailureText: String
            get() = "tool \"$toolName\" was failed early after its call had already been answered; the failure is dropped"
    }

    /**
     * false means a return, throw, timeout or earlier answer already settled the call, so this
     * value is only logged.
     */
    override fun answer(value: Any?) {
        if (!CallState.tryComplete(owner, value)) {
            ToolRunner2.logger.warn { owner.earlyAnswerText }
        }
    }

    /**
     * The same first-wins rule applies to failures. The dropped exception is attached to the
     * warning.
     */
    override fun fail(e: Throwable) {
        if (!CallState.tryFail(owner, e)) {
            ToolRunner2.logger.warn(e) { owner.earlyFailureText }
        }
    }
}
