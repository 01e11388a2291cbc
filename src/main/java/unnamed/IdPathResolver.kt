package unnamed

import java.util.Collections
import java.util.IdentityHashMap
import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuButton
import javafx.scene.control.MenuItem
import javafx.scene.control.TabPane
import javafx.scene.control.TableCell
import javafx.scene.control.TableColumnBase
import javafx.scene.control.TableView
import javafx.scene.control.TreeTableCell
import javafx.scene.control.TreeTableView
import javafx.scene.control.skin.TableColumnHeader

/**
 * Resolves space-separated id paths to [LookupTarget]s inside one [Scene].
 *
 * The leaf token is collected from several families, since menu items, tabs and table columns are not nodes and are
 * not found by JavaFX id lookup:
 *  - ordinary nodes under the scope nodes,
 *  - menu items under `MenuBar` menus,
 *  - menu items under `MenuButton` items,
 *  - tabs currently present in `TabPane`s,
 *  - table columns from `TableView`s and `TreeTableView`s.
 *
 * Non-leaf tokens are scoping ids. They are matched against scene-root descendants, and the final token is searched only
 * beneath those scope nodes.
 */
class IdPathResolver(private val scene: Scene) {
    /**
     * Resolve the space-separated id path.
     */
    fun resolveIdPath(idPath: String): List<LookupTarget> {
        val trimmedPath = idPath.trim()
        // A whitespace-only path is rejected. The message quotes the untrimmed input.
        if (trimmedPath.isEmpty()) throw IllegalArgumentException("the id path must not be blank: \"$idPath\"")

        // Splits on single spaces only, so "a  b" yields the tokens "a", "" and "b".
        val tokens = trimmedPath.split(" ")
        val leaf = tokens.last()
        // With one token the scope is the scene root, and the root itself may match.
        val scoped = tokens.size > 1
        val matches = mutableListOf<LookupTarget>()
        // Identity sets, because nested scope roots reach the same targets more than once; for "#a
        // #b" with b inside b, the inner b's subtree is scanned twice.
        val seenNodes = newIdentitySet()
        val seenMenuItems = newIdentitySet()
        val seenTabs = newIdentitySet()
        val seenColumns = newIdentitySet()

        // Results keep this order per scope root: plain nodes, then MenuBar items, then other
        // owners in lookup order.
        for (root in findScopeRoots(tokens)) {
            root.lookupAll("#${leaf}").asSequence()
                // A scoped path must match below its scope node, not the scope node itself.
                .filterNot { scoped && it === root }
                // Skip headers and cells of a column with this id and nodes tied to a tab with this id; those are
                // matched as columns and tabs below.
                .filterNot { node -> node.matchesColumnId(leaf) || node.isInTabWithId(leaf) }
                .filter(seenNodes::add)
                .forEach { node -> matches += NodeTarget2(node) }

            // Includes the root itself, so a root TabPane, table or MenuButton is searched even in
            // a scoped path, unlike plain node matches.
            val candidates = root.lookupAll("*").toList()

            candidates.filterIsInstance<MenuBar>()
                .forEach { owner ->
                    owner.menus.collectMenuItems(
                        id = leaf,
                        owner = owner,
                        target = matches,
                        seen = seenMenuItems,
                    )
                }

            candidates.forEach { node ->
                when (node) {
                    is MenuButton -> {
                        node.items.collectMenuItems(leaf, node, matches, seenMenuItems)
                    }

                    is TabPane -> {
                        node.collectTabs(leaf, matches, seenTabs)
                    }

                    is TableView<*> -> {
                        node.columns.collectColumns(
                            id = leaf,
                            owner = node,
                            target = matches,
                            seen = seenColumns,
                        )
                    }

                    is TreeTableView<*> -> {
                        node.columns.collectColumns(
                            id = leaf,
                            owner = node,
                            target = matches,
                            seen = seenColumns,
                        )
                    }
                    else -> {}
                }
            }
        }

        return matches
    }

    private fun findScopeRoots(tokens: List<String>): List<Node> {
        if (tokens.size == 1) return listOf(scene.root)

        // For "a b c" the scope selector is "#a #b", a descendant selector: b at any depth under
        // a.
        val scopeSelector = tokens.dropLast(1).joinToString(" ") { "#$it" }
        return scene.root.lookupAll(scopeSelector).toList()
    }

    private fun List<MenuItem>.collectMenuItems(
        id: String,
        owner: Node,
        target: MutableList<LookupTarget>,
        seen: MutableSet<Any>,
    ) {
        // A Menu whose id matches is added and is also descended into, so items at any depth are
        // found.
        forEach { item ->
            if (item.id == id && seen.add(item)) {
                target += MenuItemTarget3(item, owner)
            }

            if (item is Menu) {
                item.items.collectMenuItems(id, owner, target, seen)
            }
        }
    }

    private fun TabPane.collectTabs(
        id: String,
        target: MutableList<LookupTarget>,
        seen: MutableSet<Any>,
    ) {
        // Only tabs currently in this pane are seen; nested TabPanes are reached as their own
        // candidates.
        for (tab in tabs) {
            if (tab.id == id && seen.add(tab)) {
                target += TabTarget2(tab, this)
            }
        }
    }

    private fun List<TableColumnBase<*, *>>.collectColumns(
        id: String,
        owner: Node,
        target: MutableList<LookupTarget>,
        seen: MutableSet<Any>,
    ) {
        forEach { column ->
            if (column.id == id && seen.add(column)) {
                target += ColumnTarget(column, owner)
            }

            // Nested columns at any depth are recorded against the same owning table.
            column.columns.collectColumns(id, owner, target, seen)
        }
    }

    private fun Node.matchesColumnId(id: String): Boolean {
        val column = when (this) {
            is TableColumnHeader -> tableColumn
            is TableCell<*, *> -> tableColumn
            is TreeTableCell<*, *> -> tableColumn
            else -> return false
        }

        // A header or cell with no column never matches.
        return column?.id == id
    }

    private fun Node.isInTabWithId(id: String): Boolean {
        val tabPane = findTabPane() ?: return false
        if (tabPane.tabs.none { it.id == id }) return false

        // True when a tab with this id has this node as its content, or when the node lies outside every tab's content.
        if (tabPane.tabs.any { it.id == id && it.content === this }) return true

        // A node outside every tab's content, such as in the tab header area, counts as tied to
        // the tab with this id.
        return tabPane.tabs.none { tab ->
            tab.content?.let { content -> isDescendantOf(content) } == true
        }
    }

    private fun Node.findTabPane(): TabPane? {
        // Only the nearest enclosing TabPane is checked; outer panes are ignored.
        var node: Node? = parent
        while (node != null) {
            if (node is TabPane) return node
            node = node.parent
        }
        return null
    }

    private fun Node.isDescendantOf(ancestor: Node): Boolean {
        // Inclusive: a node counts as a descendant of itself.
        var node: Node? = this
        while (node != null) {
            if (node === ancestor) return true
            node = node.parent
        }
        return false
    }

    private fun newIdentitySet(): MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())
}
