// Stand-in for the host application's class WorkspaceLayout, the layout of a workspace's panes.
package unnamed

import javafx.geometry.Orientation
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.SplitPane

/** The workspace's panes, one above the other. */
class WorkspaceLayout(vararg panes: Node) : SplitPane(*panes) {
    init {
        orientation = Orientation.VERTICAL
    }

    /** The panes of [type] it holds, and with [deep], the nodes of [type] inside its panes too, in order. */
    fun <T> findAll(type: Class<T>, deep: Boolean): List<T> =
        items.flatMap { pane -> if (deep) descendants(pane) else sequenceOf(pane) }.filterIsInstance(type)

    private fun descendants(node: Node): Sequence<Node> =
        sequenceOf(node) + ((node as? Parent)?.childrenUnmodifiable?.asSequence()?.flatMap { descendants(it) } ?: emptySequence())
}
