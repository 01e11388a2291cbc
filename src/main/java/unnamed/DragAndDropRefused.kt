/*
 * An unchecked exception that carries a Failure; its message is the Failure's message, and
 * suggestions may be null.
 */
package unnamed

/** A platform drag-and-drop this instance cannot perform; [failure] says why, and what would make it able to. */
class DragAndDropRefused(val failure: Failure) : RuntimeException(failure.message) {
    class Failure(val message: String, val suggestions: List<String>?)
}
