/*
 * Declares a file-private RuntimeException that carries only a message.
 */
package unnamed

private class MessageRuntimeException(message: String) : RuntimeException(message)
