/*
 * Lets stores and providers log lazily: messages are passed as lambdas, so NullLogger never builds
 * their text.
 */
package unnamed

/** Where the assistant's stores and providers report what they do. */
interface AiLogger {
    fun debug(message: () -> String)

    fun warn(error: Throwable, message: () -> String)
}

/** Reports nothing. */
object NullLogger : AiLogger {
    override fun debug(message: () -> String) {}

    override fun warn(error: Throwable, message: () -> String) {}
}
