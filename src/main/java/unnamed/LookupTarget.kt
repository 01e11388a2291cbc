package unnamed

import javafx.scene.Node
import javafx.stage.Window

/**
 * A node resolved from the last token of an id path, together with what it was resolved from.
 */
sealed interface LookupTarget {
    /**
     * For tabs, columns and menu items this is the owning control; toIdPath walks its ancestors
     * and skips nodes without an id.
     */
    val node: Node

    /**
     * Rebuild a space-separated id path for this target, from its root-most id down.
     */
    fun toIdPath(): String =
        generateSequence(node) { it.parent }
            .mapNotNull { node -> node.id?.let { "#$it" } }
            .toList()
            .asReversed()
            .joinToString(" ")

    /**
     * Binds this target to [window], with an optional [anchor] node.
     */
    fun bindTo(window: Window, anchor: Node?): WindowMatch = WindowMatch(this, window, anchor)
}
