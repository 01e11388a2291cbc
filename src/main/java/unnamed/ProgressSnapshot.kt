package unnamed

/** What had streamed of an answer when it was last drawn, and how many messages the history then held. */
data class ProgressSnapshot(val thinking: String, val text: String, val messageCount: Int)
