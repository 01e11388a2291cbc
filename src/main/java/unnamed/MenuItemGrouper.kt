/*
 * Lists every menu item that can be reached from a set of windows as a MenuEntry, with the labels
 * leading to it and where its menu sits. Each window's scene is searched for menu bars and menu
 * buttons. A window that is itself a ContextMenu adds its own items, located at its owner node.
 * entries walks into submenus, lengthening the label path at each level.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.control.ContextMenu
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuButton
import javafx.scene.control.MenuItem
import javafx.stage.Window

/** Where a menu item is on screen: the window, and the menu bar, menu button or owner that holds its menu. */
class MenuLocation(val window: Window, val node: Node?)

/** One menu item on screen, with the labels from the top of its menu down to it. */
class MenuEntry(val item: MenuItem, val path: List<String>, val location: MenuLocation)

object MenuItemGrouper {
    /** Every item of the menu bars, menu buttons and context menus of [windows]. */
    fun group(windows: List<Window>): List<MenuEntry> = windows.flatMap { window ->
        val nodes = window.scene?.root?.lookupAll("*").orEmpty()
        val bars = nodes.filterIsInstance<MenuBar>().flatMap { bar -> entries(bar.menus, emptyList(), MenuLocation(window, bar)) }
        val buttons = nodes.filterIsInstance<MenuButton>().flatMap { button -> entries(button.items, emptyList(), MenuLocation(window, button)) }
        // Only a window that is itself a ContextMenu adds items here; their location node is the
        // menu's owner node, which can be null.
        val context = (window as? ContextMenu)?.let { menu -> entries(menu.items, emptyList(), MenuLocation(window, menu.ownerNode)) }.orEmpty()
        bars + buttons + context
    }

    /**
     * Depth-first, with each item placed before the items of its submenu: a bar menu "File"
     * holding "Open" gives ["File"] and then ["File", "Open"]. Null text adds an empty label.
     */
    private fun entries(items: List<MenuItem>, path: List<String>, location: MenuLocation): List<MenuEntry> = items.flatMap { item ->
        val itemPath = path + item.text.orEmpty()
        listOf(MenuEntry(item, itemPath, location)) + ((item as? Menu)?.let { entries(it.items, itemPath, location) }.orEmpty())
    }
}
