/*
 * Every factory here, and the top-level functions after it, builds the same ToolCallException from
 * the message, so which name a caller uses does not change the result. toToolException keeps a
 * ToolCallException as it is and wraps any other failure by its message, or by its class name when
 * the message is null.
 */
package unnamed

/** The failures a tool throws to answer its call with an error. */
object ToolErrors {
    fun error(message: String) = ToolCallException(message)

    fun callError(message: String) = ToolCallException(message)

    fun failure(message: String) = ToolCallException(message)

    fun create(message: String) = ToolCallException(message)

    fun of(message: String) = ToolCallException(message)

    fun fail(message: String) = ToolCallException(message)

    fun invalid(message: String) = ToolCallException(message)

    fun invalidArgument(message: String) = ToolCallException(message)

    fun invalidArguments(message: String) = ToolCallException(message)

    fun illegalInput(message: String) = ToolCallException(message)

    fun toolError(message: String) = ToolCallException(message)

    /** [e] as the tool error that answers the call: a ToolCallException as it is, any other failure by its message. */
    fun toToolException(e: Throwable) = e as? ToolCallException ?: ToolCallException(e.message ?: ClassNames.describe(e.javaClass))
}

fun argumentError(message: String) = ToolCallException(message)

fun toolError(message: String) = ToolCallException(message)

fun invalidArgument(message: String) = ToolCallException(message)

fun fail(message: String) = ToolCallException(message)
