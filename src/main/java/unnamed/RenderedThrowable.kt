package unnamed

/**
 * A [Throwable] rendered as its class name, its message (null when it has none) and its text.
 */
data class RenderedThrowable(
    val className: String,
    val message: String?,
    val text: String
)
