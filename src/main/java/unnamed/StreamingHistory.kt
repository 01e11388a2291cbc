/*
 * Delegates every call to the wrapped history except add, which drops messages once cancel has
 * run.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiMessage

/** The history that an answer is streamed into: once [cancel] is called, the messages still arriving are dropped. */
class StreamingHistory(private val history: MessageHistory) : MessageHistory by history {
    /**
     * Volatile so that a cancel on one thread is seen by add on the streaming thread.
     */
    @Volatile
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    override fun add(message: AiMessage) {
        if (!cancelled) history.add(message)
    }
}
