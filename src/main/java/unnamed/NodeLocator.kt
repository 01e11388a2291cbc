/*
 * Resolves a matched target to the scene-graph node that shows it, working only from the live node
 * tree through CSS id or style-class lookups, parent chains and node properties. findNode picks a
 * search by the kind of target, and findNodeOrFallback falls back to the target's own node when
 * that search fails. Menu items are found either through the buttons of a MenuBar or by scanning
 * ContextMenu scenes for nodes that carry a MenuItem. Nothing is cached, so every result reflects
 * the scene graph at the time of the call.
 */
package unnamed

import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.ContextMenu
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuButton
import javafx.scene.control.MenuItem
import javafx.scene.control.SplitMenuButton
import javafx.scene.control.TabPane
import javafx.scene.control.TitledPane
import javafx.scene.control.skin.TableColumnHeader

/** Locates the nodes that display targets, menu items, tabs and table columns. */
object NodeLocator {
    /**
     * The when has no else branch, so it must cover every subtype of the target type; a node
     * target needs no search.
     */
    fun findNode(match: WindowMatch): Node? = when (val target = match.match) {
        is NodeTarget2 -> target.sourceNode
        is MenuItemTarget3 -> findMenuNode(target, match)
        is TabTarget2 -> findTabNode(target)
        is ColumnTarget -> findColumnHeader(target)
    }

    fun findNodeOrFallback(match: WindowMatch): Node = findNode(match) ?: match.match.node

    /** The node a pointer at the screen point [point] reaches inside [target]: the topmost one there, else its own node. */
    fun locate(target: WindowCaptureTarget, point: Point2D, targeting: ClickTargeting): Node =
        targeting.pickNode(target.node, point) ?: target.node

    /**
     * Gathers every node in the scenes of the ContextMenu scopes that carries a MenuItem; other
     * kinds of scope are ignored.
     */
    fun findMenuItemNode(item: MenuItem, scopes: List<Any>, path: List<MenuItem> = emptyList()): Node? {
        val nodes = scopes.asSequence()
            .filterIsInstance<ContextMenu>()
            .flatMap { menu -> scopeNodes(menu) }
            .mapNotNull(::pairWithMenuItem)
            .toList()
        // An item that is the very same object wins before any structural match is tried.
        nodes.firstNotNullOfOrNull { (node, candidate) -> node.takeIf { candidate === item } }?.let { return it }

        // With an empty path, isMenuItemPath is always false, so this returns null.
        return nodes.firstNotNullOfOrNull { (node, candidate) -> node.takeIf { isMenuItemPath(candidate, path) } }
    }

    // Walks up the item's parent menus, comparing each level by id or text with the path from its last entry.
    private fun isMenuItemPath(item: MenuItem, path: List<MenuItem>): Boolean {
        // Example: path [File, Open] matches a copy of Open whose parent has the text File and no
        // parent of its own.
        var current: MenuItem? = item
        for (expected in path.asReversed()) {
            // Running out of parents before the path ends fails; meeting the expected object
            // itself succeeds at once.
            if ((current ?: return false) === expected) return true
            // An expected entry with neither id nor text cannot be compared by key, so the match
            // fails.
            val expectedKey = getMenuItemKey(expected) ?: return false
            if (getMenuItemKey(current) != expectedKey) return false
            current = current.parentMenu
        }
        // The chain must end exactly where the path does, so a deeper item with a matching tail is
        // rejected.
        return path.isNotEmpty() && current == null
    }

    /**
     * The id takes precedence, so two items with the same text but different ids do not match.
     */
    private fun getMenuItemKey(item: MenuItem): String? = item.id ?: item.text

    /**
     * Yields an empty sequence when the menu has no scene or root.
     */
    private fun scopeNodes(menu: ContextMenu) = menu.scene?.root?.lookupAll("*")?.asSequence().orEmpty()

    // Pairs a node with the MenuItem kept in its properties under the MenuItem class key, if any.
    private fun pairWithMenuItem(node: Node) =
        (node.takeIf { it.hasProperties() }?.properties?.get(MenuItem::class.java) as? MenuItem)
            ?.let { item -> node to item }

    /**
     * Example: with menus [File, Edit (hidden), View], View has visible index 1 and maps to the
     * second MenuButton in the container.
     */
    fun findMenuButton(bar: MenuBar, menu: Menu): MenuButton? {
        val menuIndex = bar.menus.filter { it.isVisible }.withIndex()
            .firstOrNull { (_, candidate) -> candidate === menu }
            ?.index ?: return null
        val container = bar.childrenUnmodifiable
            .firstOrNull { it.styleClass.contains("container") } as? Parent ?: return null
        return container.childrenUnmodifiable
            .filterIsInstance<MenuButton>()
            .getOrNull(menuIndex)
    }

    /**
     * Returns null when the item has no id, because the search is done by id.
     */
    private fun findMenuNode(target: MenuItemTarget3, match: WindowMatch): Node? {
        val id = target.menuItem.id ?: return null
        val source = target.sourceNode
        if (source is MenuBar && source.menus.any { candidate -> candidate === target.menuItem }) {
            // singleOrNull gives null when the id matches no MenuButton or more than one.
            return source.lookupAll("#$id").filterIsInstance<MenuButton>().singleOrNull()
        }
        // Otherwise, the item must sit directly in the items of the matched ContextMenu.
        val window = match.window as? ContextMenu ?: return null
        if (window.items.none { candidate -> candidate === target.menuItem }) return null
        return window.scene?.root?.lookupAll("#$id")?.singleOrNull()
    }

    /**
     * Keeps only id matches that are neither the pane itself, nor inside a nested TabPane, nor
     * inside any tab's content; exactly one must remain.
     */
    private fun findTabNode(target: TabTarget2): Node? {
        val id = target.tab.id ?: return null
        val tabs = target.tabPane.tabs
        return target.tabPane.lookupAll("#$id")
            .filter { node ->
                node !== target.tabPane &&
                    findTabPane(node) === target.tabPane &&
                    tabs.none { tab -> isAncestor(node, tab.content) }
            }
            .singleOrNull()
    }

    fun findArrowButton(button: SplitMenuButton): Node? = button.childrenUnmodifiable.firstOrNull {
        it.styleClass.contains("arrow-button")
    }

    fun findTitleNode(pane: TitledPane): Node? = pane.childrenUnmodifiable.firstOrNull {
        it.styleClass.contains("title")
    }

    private fun findColumnHeader(target: ColumnTarget): Node? {
        return target.sourceNode.lookupAll(".column-header").filterIsInstance<TableColumnHeader>().firstOrNull { header ->
            header.tableColumn === target.column
        }
    }

    /**
     * Starts at the parent, so a TabPane passed in is not its own nearest pane.
     */
    private fun findTabPane(node: Node) = generateSequence(node.parent) { it.parent }.filterIsInstance<TabPane>().firstOrNull()

    /**
     * Includes the node itself; a null ancestor, such as a tab with no content, never matches.
     */
    private fun isAncestor(node: Node?, ancestor: Node?): Boolean =
        generateSequence(node) { it.parent }.any { current -> current === ancestor }
}
