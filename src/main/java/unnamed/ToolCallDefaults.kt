/*
 * Maps a timed-out call to the error that answers it.
 */
package unnamed

object ToolCallDefaults {
    /** Reports a timed-out call with the timeout's own message. */
    val fallback: (ToolTimeoutException) -> ToolCallException = { ToolCallException(it.message!!) }
}
