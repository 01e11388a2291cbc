/*
 * Reports where typing stopped when a keystroke moved focus away, with a message built by a shared
 * formatter that callers can also use without an exception.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.input.KeyCode

/**
 * Typing stopped because keystroke [position] of [length], a [keyCode], moved the focus to
 * [focusOwner] (null: to no node).
 */
class KeystrokeException(
    val position: Int,
    val length: Int,
    val keyCode: KeyCode,
    val focusOwner: Node?,
    message: String,
) : RuntimeException(message) {

    /** What happened, naming nodes with [describeNode]. */
    fun describe(describeNode: (Node) -> String): String = explain(position, length, keyCode, focusOwner, describeNode)

    /**
     * explain(3, 10, TAB, null, …) gives "keystroke 3 of 10 (TAB) moved the focus to no node".
     */
    companion object {
        /** Says which keystroke moved the focus, and to what. */
        fun explain(position: Int, length: Int, keyCode: KeyCode, focusOwner: Node?, describeNode: (Node) -> String): String =
            "keystroke $position of $length (${keyCode.name}) moved the focus to " + (focusOwner?.let(describeNode) ?: "no node")
    }
}
