package unnamed

/** The ToolCall the current thread is executing, `null` outside any call. Nesting restores the outer call on exit. */
class ThreadCallContext(
    private val onEnter: (ToolCall2) -> Unit,
) {
    private val currentCall: ThreadLocal<ToolCall2?> = ThreadLocal()

    fun getCurrentCall(): ToolCall2? = currentCall.get()

    fun runInCall(call: ToolCall2, function: () -> Any?): Any? {
        val previous = currentCall.get()
        currentCall.set(call)
        try {
            // Runs inside try, so if onEnter throws the previous call is still restored.
            onEnter(call)
            return function()
        } finally {
            // With no outer call the slot is removed, leaving getCurrentCall null.
            if (previous == null) {
                currentCall.remove()
            } else {
                currentCall.set(previous)
            }
        }
    }
}
