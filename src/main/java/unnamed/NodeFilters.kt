/*
 * Tells a scene walk which nodes to skip, by the "tour-callouts" style class.
 */
package unnamed

import javafx.scene.Node

object NodeFilters {
    /** Whether [node] is left out of a walk of the scene: the quick tour's callouts, drawn over the application. */
    fun isExcluded(node: Node): Boolean = "tour-callouts" in node.styleClass
}
