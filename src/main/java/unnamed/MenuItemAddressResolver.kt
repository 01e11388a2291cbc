/*
 * Builds the per-item address function used while a menu tree is turned into item infos. An item
 * gets a selector address when the node resolver yields one; otherwise it gets a path address only
 * if its path is unambiguous. Selectable items without a selector are also recorded as path steps
 * in a list the caller owns.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.menu.MenuItemAddress
import com.alravia.dbschema.ai.mcp.puppet.address.Address
import javafx.scene.Node
import javafx.scene.control.MenuItem
import javafx.scene.control.SeparatorMenuItem
import unnamed.MenuSourceCollector.checkPlaceholder

internal class MenuItemAddressResolver(
    private val resolver: NodePathResolver,
    private val entriesByPath: Map<List<String>, List<MenuEntry>>,
    private val windowId: String,
    private val pathSteps: MutableList<MenuPathStep>,
) {
    /**
     * The returned lambda is called once per item by toItemInfos. ownerNode scopes both the
     * selector lookup and the selector stored on a recorded step.
     */
    fun createResolver(ownerNode: Node?, menuRoot: List<MenuItem>): (MenuItem, List<String>) -> MenuItemAddress? =
        { item, itemPath ->
            if (item.isSkippable(menuRoot)) {
                null
            } else {
                val selector = resolver.menuItemSelector(item, ownerNode)
                if (selector != null) {
                    MenuItemAddress(target = Address(id = selector))
                } else {
                    if (item.isSelectable(menuRoot)) {
                        // The step is recorded whether or not the path address below is granted.
                        // Its selector is the resolver's selector for an owner with a non-blank
                        // id, and otherwise falls back to that raw id.
                        pathSteps += MenuPathStep(
                            windowId = windowId,
                            logicalNode = "MENU_ITEM",
                            logicalId = itemPath.joinToString(" > "),
                            selector = ownerNode
                                ?.takeIf { !it.id.isNullOrBlank() }
                                ?.let(resolver::selectorFor)
                                ?: ownerNode?.id?.takeIf { it.isNotBlank() },
                        )
                    }
                    // Addressed by path only when this item is the single entry known for that path
                    val isOnlyEntryForPath = entriesByPath[itemPath].orEmpty().singleOrNull()?.item === item
                    if (isOnlyEntryForPath) MenuItemAddress(path = itemPath) else null
                }
            }
        }

    /**
     * Separators get no address, and neither does any item whose sibling list is a lone
     * placeholder. Top-level items use menuRoot as their sibling list.
     */
    private fun MenuItem.isSkippable(menuRoot: List<MenuItem>): Boolean = this is SeparatorMenuItem || (parentMenu?.items ?: menuRoot).checkPlaceholder()

    private fun MenuItem.isSelectable(menuRoot: List<MenuItem>): Boolean = !isSkippable(menuRoot) && isVisible && !isDisable
}
