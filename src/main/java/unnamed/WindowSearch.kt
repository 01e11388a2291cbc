package unnamed

import java.util.Collections
import java.util.IdentityHashMap
import javafx.application.Platform
import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.ContextMenu
import javafx.scene.control.Menu
import javafx.scene.control.MenuItem
import javafx.stage.PopupWindow
import javafx.stage.Window

/**
 * Searches the showing windows, including popups and context menus, for the targets of an ID path.
 */
object WindowSearch {
    /** Must run on the JavaFX application thread. */
    fun findEverywhere(idPath: String, committedWindows: List<Window>): List<WindowMatch> {
        // Windows, scenes and menu items are read here, so the FX-thread check comes first.
        check(Platform.isFxApplicationThread()) { "WindowSearch.findEverywhere must run on the JavaFX application thread" }
        val trimmedIdPath = idPath.trim()
        // Only the last space-separated segment is matched against menu item IDs, so "a b" looks
        // for "b".
        val menuItemId = trimmedIdPath.split(" ").last()
        // Menu items already reported, compared by identity, so each one is matched once across all windows.
        val matchedMenuItems = Collections.newSetFromMap(IdentityHashMap<MenuItem, Boolean>())
        val result: MutableList<WindowMatch> = ArrayList()
        for (candidate in committedWindows) {
            if (candidate.isShowing) {
                val scene: Scene = candidate.scene ?: continue
                val di = candidate as? PopupWindow
                val dialogOwner: Node? = di?.ownerNode
                // Only ContextMenu popups are searched for menu items, and submenus are searched
                // recursively.
                val menuItems: List<MenuItem> = if (candidate is ContextMenu) findMenuItems(candidate.items, menuItemId) else emptyList()

                val idMatches = IdPathResolver(scene).resolveIdPath(idPath)
                for (match in idMatches) {
                    // A node carrying the ID of a context-menu item found in this popup is reported as that item below.
                    if (match is MenuItemTarget3 && !matchedMenuItems.add(match.menuItem) ||
                        match is NodeTarget2 && menuItems.isNotEmpty() && match.sourceNode.id == menuItemId
                    ) continue
                    // dialogOwner is null for any window that is not a PopupWindow.
                    result.add(match.bindTo(candidate, dialogOwner))
                }
                for (item in menuItems) {
                    // Items already reported by ID resolution or by an earlier window are skipped.
                    if (matchedMenuItems.add(item)) {
                        // An item without an owner node is anchored to the scene root.
                        result.add(MenuItemTarget3(item, dialogOwner ?: scene.root).bindTo(candidate, dialogOwner))
                    }
                }
            }
        }
        return result
    }

    private fun findMenuItems(menuItems: List<MenuItem>, searchedId: String): List<MenuItem> =
        menuItems.flatMap { item ->
            buildList {
                if (item.id == searchedId) {
                    add(item)
                }
                if (item is Menu) {
                    addAll(findMenuItems(item.items, searchedId))
                }
            }
        }
}
