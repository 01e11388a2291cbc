package unnamed

/** What a streamed answer reports, in order: see [ToolLoopChat.stream]. */
sealed interface StreamEvent {
    /** A piece of the answer's text. */
    data class TextDelta(val text: String) : StreamEvent

    /** A piece of the model's reasoning. */
    data class ThinkingDelta(val text: String) : StreamEvent

    /** A message was added to the history. */
    data object ConversationChanged : StreamEvent

    /** The answer starts on the history as it stands. */
    data object ConversationReset : StreamEvent

    /** The answer ended: [finished] when the model answered, false when the tool-call limit stopped it. */
    data class StreamDone(val finished: Boolean) : StreamEvent

    /** The answer failed with [error]. */
    data class StreamError(val error: Throwable) : StreamEvent
}
