package unnamed

import javafx.scene.Node
import javafx.scene.control.MenuItem

/**
 * The final segment resolved to a menu item, with the `MenuBar` or `MenuButton` node that owns it.
 */
class MenuItemTarget3(
    val menuItem: MenuItem,
    val sourceNode: Node,
) : LookupTarget {
    /**
     * The owning MenuBar or MenuButton, because a menu item is not a node.
     */
    override val node: Node
        get() = sourceNode
}
