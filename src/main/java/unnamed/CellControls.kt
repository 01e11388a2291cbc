/*
 * Collects the interactive controls inside a table or list cell with a depth-first walk over its
 * scene graph. Hidden subtrees are skipped, and the walk stops at the first non-cell control on
 * each branch.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.Cell
import javafx.scene.control.Control

object CellControls {
    /** The controls drawn inside [cell] that are shown and enabled, outermost first. */
    fun find(cell: Cell<*>): List<Node> {
        fun walk(parent: Parent): List<Node> = parent.childrenUnmodifiable.flatMap { child ->
            when {
                // A hidden node prunes its whole subtree, so nothing under it is found.
                !child.isVisible -> emptyList()
                // A control is a leaf: its skin's inner nodes are not walked. isDisabled also
                // reflects a disabled ancestor. Nested cells are not counted and fall through to
                // be walked into.
                child is Control && child !is Cell<*> -> if (child.isDisabled) emptyList() else listOf(child)
                // Non-control parents such as layout panes are searched for controls within them.
                child is Parent -> walk(child)
                else -> emptyList()
            }
        }
        return walk(cell)
    }
}
