package unnamed

/**
 * Collects streamed text and thinking until the conversation changes, and
 * tracks the conversation's message count and whether the stream finished.
 */
class StreamProgressTracker(private val conversation: MessageHistory) {

    /**
     * The buffers hold only what has streamed since the last conversation change or reset.
     */
    private val textBuffer = StringBuilder()
    private val thinkingBuffer = StringBuilder()

    /**
     * Volatile so a reader on another thread sees the latest stream state.
     */
    @Volatile
    private var finished = false

    /**
     * Starts as the conversation's message count at construction.
     */
    @Volatile
    var messageCount: Int = conversation.messages().size
        private set

    val isFinished: Boolean get() = finished

    /** Processes one stream event, returning what changed or throwing the provider error. */
    fun handleEvent(event: StreamEvent): ResponseKind = when (event) {
        is StreamEvent.TextDelta -> {
            textBuffer.append(event.text)
            ResponseKind.STREAMED_TEXT
        }

        is StreamEvent.ThinkingDelta -> {
            // Thinking also returns STREAMED_TEXT, so callers cannot tell which buffer grew.
            thinkingBuffer.append(event.text)
            ResponseKind.STREAMED_TEXT
        }

        is StreamEvent.ConversationChanged -> resetBuffers()

        is StreamEvent.ConversationReset -> resetBuffers()

        is StreamEvent.StreamDone -> {
            // Taken from the event, so a StreamDone whose flag is false leaves the stream
            // unfinished.
            finished = event.finished
            ResponseKind.NOTHING
        }

        is StreamEvent.StreamError -> throw event.error
    }

    private fun resetBuffers(): ResponseKind {
        textBuffer.clear()
        thinkingBuffer.clear()
        // Re-read at each reset so the count matches the now empty buffers.
        messageCount = conversation.messages().size
        return ResponseKind.CONVERSATION
    }

    val text: String get() = textBuffer.toString()

    val thinking: String get() = thinkingBuffer.toString()
}
