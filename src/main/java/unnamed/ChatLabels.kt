package unnamed

/** The texts that the rendered conversation shows around tool calls. */
data class ChatLabels(
    val toolLimitMessage: String,
    val running: String,
    val interrupted: String,
    val failed: String,
    val succeeded: String,
    val callHeading: String,
    val resultHeading: String,
)
