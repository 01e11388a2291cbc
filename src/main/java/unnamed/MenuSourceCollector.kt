/*
 * Gathers the menus reachable from one window into MenuSourceInfo records with nested item trees.
 * These are menu bars and menu buttons not inside a menu bar, both found in the scene graph, plus
 * showing context menus owned by the window. Every source shares one MenuItemAddressResolver, so
 * path steps from all of them build up in a single list that goes to the callback once, after all
 * sources are built. Further helpers strip paths from a tree or flatten and filter it for output.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.menu.MenuItemAddress
import com.alravia.dbschema.ai.mcp.puppet.menu.MenuItemInfo
import com.alravia.dbschema.ai.mcp.puppet.menu.MenuSourceInfo
import com.alravia.dbschema.ai.mcp.puppet.menu.MenuSourceKind
import javafx.scene.Node
import javafx.scene.control.CheckMenuItem
import javafx.scene.control.Control
import javafx.scene.control.ContextMenu
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuButton
import javafx.scene.control.MenuItem
import javafx.scene.control.RadioMenuItem
import javafx.scene.control.SeparatorMenuItem
import javafx.stage.Window

object MenuSourceCollector {
    fun collectMenuSources(
        window: Window,
        registry: WindowRegistry,
        nodePathResolver: NodePathResolver,
        onMenuPathSteps: (List<MenuPathStep>) -> Unit,
    ): List<MenuSourceInfo> {
        // A window without a scene or root gives no nodes, so only context menus can be found for
        // it.
        val nodes = window.scene?.root?.lookupAll("*")?.toList().orEmpty()
        val windowMenus = registry.showingWindows()
        // Grouping the entries from all showing windows by path lets the resolver check whether a
        // path names exactly one entry.
        val entriesByPath = MenuItemGrouper.group(windowMenus).groupBy { it.path }
        val pathSteps = mutableListOf<MenuPathStep>()
        val addressResolver = MenuItemAddressResolver(
            resolver = nodePathResolver,
            entriesByPath = entriesByPath,
            windowId = registry.addressOf(window),
            pathSteps = pathSteps,
        )

        val menuBars = nodes.filterIsInstance<MenuBar>().map { menuBar ->
            MenuSourceInfo(
                kind = MenuSourceKind.MENU_BAR,
                id = menuBar.id,
                owner = null,
                lazy = menuBar.menus.checkPlaceholder(),
                items = menuBar.menus.toItemInfos(resolver = addressResolver.createResolver(menuBar, menuBar.menus)),
            )
        }
        // Menu buttons with a MenuBar anywhere among their ancestors are skipped.
        val menuButtons = nodes.filterIsInstance<MenuButton>().filterNot { it.isInMenuBar() }.map { menuButton ->
            MenuSourceInfo(
                kind = MenuSourceKind.MENU_BUTTON,
                id = menuButton.id,
                owner = null,
                lazy = menuButton.items.checkPlaceholder(),
                items = menuButton.items.toItemInfos(resolver = addressResolver.createResolver(menuButton, menuButton.items)),
            )
        }
        val contextMenus = windowMenus.filterIsInstance<ContextMenu>()
            .filter { it.ownerWindow == window }
            .filterNot { menu ->
                val owner = menu.ownerNode
                // A menu owned by a MenuButton is kept only when it is that button's own
                // contextMenu property.
                owner is MenuButton && menu !== owner.contextMenu
            }
            .map { contextMenu ->
                val ownerNode = nodes.filterIsInstance<Control>()
                    .singleOrNull { it.contextMenu === contextMenu }
                    ?: contextMenu.ownerNode
                MenuSourceInfo(
                    kind = MenuSourceKind.CONTEXT_MENU,
                    id = null,
                    owner = ownerNode?.id,
                    lazy = contextMenu.items.checkPlaceholder(),
                    items = contextMenu.items.toItemInfos(
                        resolver = addressResolver.createResolver(
                            ownerNode = ownerNode ?: window.scene?.root,
                            menuRoot = contextMenu.items,
                        ),
                    ),
                )
            }

        // The callback runs only when at least one step was recorded, and it receives a copy, so
        // later changes to the builder list do not reach it.
        if (pathSteps.isNotEmpty()) onMenuPathSteps(pathSteps.toList())
        return menuBars + menuButtons + contextMenus
    }

    // Clears the path of every item in the tree.
    fun mapSourceItems(
        sources: List<MenuSourceInfo>,
    ): List<MenuSourceInfo> = sources.map { source -> source.copy(items = source.items.mapChildren()) }

    /**
     * Flattens each tree depth-first, parent before children. It keeps non-separator items whose
     * path passes include and clears their children, so each item appears once. For example, File
     * containing Open becomes two flat items with paths [File] and [File, Open]. A source left
     * with no items is dropped.
     */
    fun filterMenuSources(sources: List<MenuSourceInfo>, include: (List<String>?) -> Boolean): List<MenuSourceInfo> =
        sources.mapNotNull { source ->
            val items = source.items.flattenTree()
                .filter { !it.isSeparator && include(it.path) }
                .map { item -> item.copy(children = emptyList()) }
            source.takeIf { items.isNotEmpty() }?.copy(items = items)
        }

    private fun List<MenuItemInfo>.flattenTree(): List<MenuItemInfo> = flatMap { listOf(it) + it.children.flattenTree() }

    /**
     * True only for a list of exactly one item that has neither an id nor an action handler. Empty
     * lists and lists of two or more items give false.
     */
    internal fun List<MenuItem>.checkPlaceholder(): Boolean {
        val item = singleOrNull() ?: return false
        return item.id == null && item.onAction == null
    }

    fun List<MenuItem>.toItemInfos(
        path: List<String> = emptyList(),
        resolver: ((MenuItem, List<String>) -> MenuItemAddress?)? = null,
    ): List<MenuItemInfo> {
        return map { item ->
            val label = item.text.orEmpty()
            // A null text gives an empty label. The path is the parent path plus this label, so
            // Open under File gets [File, Open].
            val itemPath = path + label
            // Only a Menu has children. The same resolver is passed down, so nested items are
            // addressed with their full path.
            val children = if (item is Menu) item.items.toItemInfos(itemPath, resolver) else emptyList()
            MenuItemInfo(
                id = item.id,
                label = label,
                accelerator = item.accelerator?.displayText,
                enabled = !item.isDisable,
                checked = item.checkedState(),
                visible = item.isVisible,
                isSeparator = item is SeparatorMenuItem,
                isPlaceholder = item is Menu && item.items.checkPlaceholder(),
                path = itemPath,
                address = resolver?.invoke(item, itemPath),
                children = children,
            )
        }
    }

    private fun List<MenuItemInfo>.mapChildren(): List<MenuItemInfo> =
        map { item -> item.copy(path = null, children = item.children.mapChildren()) }

    /**
     * Only check and radio items report a checked state; all others report null.
     */
    private fun MenuItem.checkedState(): Boolean? = when (this) {
        is CheckMenuItem -> isSelected
        is RadioMenuItem -> isSelected
        else -> null
    }

    private fun Node.isInMenuBar(): Boolean {
        var current = parent
        while (current != null) {
            if (current is MenuBar) return true
            current = current.parent
        }
        return false
    }
}
