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
}

fun argumentError(message: String) = ToolCallException(message)

fun toolError(message: String) = ToolCallException(message)

fun invalidArgument(message: String) = ToolCallException(message)
