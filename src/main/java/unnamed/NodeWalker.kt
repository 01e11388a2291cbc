/*
 * Turns a JavaFX scene into a tree of PuppetContext values, each pairing a node, tab or table
 * column with a SceneNode that holds its address, role, text, value, state and children. walk
 * starts at a root, below expands an entry through childrenOf, and listed builds one level, going
 * deeper while depth allows. contextOf fills each SceneNode from helpers that read text, value,
 * items, counts and cell addresses. While it walks, every interactive node that the resolver finds
 * no selector for is added to results, so one NodeWalker gathers these across all its walks.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart
import com.alravia.dbschema.ai.mcp.puppet.scene.CellHint
import com.alravia.dbschema.ai.mcp.puppet.scene.PartAddress
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import javafx.scene.Node
import javafx.scene.control.ChoiceBox
import javafx.scene.control.ComboBox
import javafx.scene.control.ComboBoxBase
import javafx.scene.control.IndexedCell
import javafx.scene.control.Labeled
import javafx.scene.control.ListCell
import javafx.scene.control.ListView
import javafx.scene.control.PasswordField
import javafx.scene.control.Slider
import javafx.scene.control.Spinner
import javafx.scene.control.SplitMenuButton
import javafx.scene.control.TableCell
import javafx.scene.control.TableRow
import javafx.scene.control.TableView
import javafx.scene.control.TextInputControl
import javafx.scene.control.TitledPane
import javafx.scene.control.Toggle
import javafx.scene.control.TreeCell
import javafx.scene.control.TreeItem
import javafx.scene.control.TreeTableCell
import javafx.scene.control.TreeTableRow
import javafx.scene.control.TreeTableView
import javafx.scene.control.TreeView
import javafx.scene.web.WebView
import javafx.stage.Window
import org.controlsfx.control.CheckComboBox

/**
 * Walks the scene under a node into [PuppetContext]s and their [SceneNode]s, as [options] asks.
 * [results] collects the controls met on the way that no path names.
 */
class NodeWalker(
    private val window: Window,
    private val options: WalkOptions,
    private val resolver: NodePathResolver,
) {
    /**
     * Never cleared; listed appends to it during every walk, so a walker used for several walks
     * keeps the results of all of them.
     */
    val results = mutableListOf<PuppetContext>()

    /** The nodes listed below [root], [depth] listed levels deep. */
    fun walk(root: Node, depth: Int): List<PuppetContext> = below(NodeEntry(root), depth)

    /**
     * The root itself is not listed: walk answers the root's children, each listed with the full
     * depth. With depth 1, only the direct children appear, and each one that has children of its
     * own is marked truncated.
     */
    private fun below(entry: TaggedVariant, depth: Int): List<PuppetContext> =
        childrenOf(entry).flatMap { listed(it, depth) }

    /** An entry that interactiveOnly leaves out hands its content up in its place. */
    private fun listed(entry: TaggedVariant, depth: Int): List<PuppetContext> {
        // With interactiveOnly, a non-interactive node is dropped, but its children are listed at
        // the same depth, so a plain layout pane costs no level. Tabs and columns are never
        // dropped this way.
        if (options.isInteractiveOnly && entry is NodeEntry && !SceneTraversal.isInteractive(entry.node)) return below(entry, depth)
        // depth counts listed levels: at depth 2 this entry and its children are listed, and at
        // depth 1 the children are not walked at all.
        val children = if (depth > 1) below(entry, depth - 1) else emptyList()
        // childrenOf is only evaluated once depth has run out, where below was not called. So
        // truncated means that the depth cut off children that exist.
        val context = contextOf(entry, children, truncated = depth <= 1 && childrenOf(entry).isNotEmpty())
        // Only non-cell nodes that are interactive and have no selector are added. The children
        // were walked first, on the line above, so a node's unaddressed descendants come before it
        // in results.
        if (entry is NodeEntry && entry.node !is IndexedCell<*> && context.sceneNode.path == null &&
            SceneTraversal.isInteractive(entry.node)) results += context
        return listOf(context)
    }

    /**
     * A tab's only child is its content, if it has any. A column's children are its nested
     * columns, each still carrying the table node. Any other variant has no children.
     */
    private fun childrenOf(entry: TaggedVariant): List<TaggedVariant> = when (entry) {
        is NodeEntry -> with(SceneTraversal) { entry.node.traversalChildren }
        is TabEntry -> listOfNotNull(entry.tab.content).map(::NodeEntry)
        is TableColumnEntry -> entry.column.columns.map { TableColumnEntry(it, entry.node) }
        else -> emptyList()
    }

    /**
     * A tab or column path is its owner's selector, a space and its own id: tab "data" in a pane
     * whose selector is "#main" gives "#main data". Without an owner selector the path is the bare
     * id, and without an id there is no path.
     */
    private fun contextOf(entry: TaggedVariant, children: List<PuppetContext>, truncated: Boolean): PuppetContext = when (entry) {
        is TabEntry -> PuppetContext(
            entry.tab, null,
            SceneNode(
                path = entry.tab.id?.let { id -> resolver.selectorFor(entry.tabPane)?.let { "$it $id" } ?: id },
                id = entry.tab.id, role = SceneRole.TAB, text = entry.tab.text,
                enabled = !entry.tab.isDisabled, selected = entry.tab.isSelected,
                truncated = truncated, children = children.map { it.sceneNode },
            ),
            children,
        )
        is TableColumnEntry -> PuppetContext(
            entry.column, null,
            SceneNode(
                path = entry.column.id?.let { id -> resolver.selectorFor(entry.node)?.let { "$it $id" } ?: id },
                id = entry.column.id, role = SceneRole.COLUMN, text = entry.column.text,
                visible = entry.column.isVisible, truncated = truncated, children = children.map { it.sceneNode },
            ),
            children,
        )
        else -> {
            // Every entry that is neither a tab nor a column is taken to be a NodeEntry, and any
            // other variant fails this cast.
            val node = (entry as NodeEntry).node
            // Resolved once; the same value gives both the node's path and the address of a
            // SplitMenuButton's arrow.
            val path = resolver.selectorFor(node)
            val items = itemsOf(node)
            // selected is read from toggles, check boxes and cells, and is null for other nodes.
            // bounds are asked of BoundsResolver only when includeBounds is set and the node has
            // screen bounds. items is cut to the first 50, while itemCount still gives the full
            // size.
            PuppetContext(
                node, node,
                SceneNode(
                    path = path,
                    id = node.id,
                    role = SceneRole.Companion.roleOf(node),
                    text = textOf(node),
                    value = valueOf(node),
                    enabled = !node.isDisabled,
                    visible = SceneTraversal.isChainVisible(node),
                    focused = node.isFocused,
                    selected = when (node) {
                        is Toggle -> node.isSelected
                        is javafx.scene.control.CheckBox -> node.isSelected
                        is IndexedCell<*> -> node.isSelected
                        else -> null
                    },
                    expanded = (node as? TitledPane)?.isExpanded,
                    bounds = if (options.isIncludeBounds) node.screenBounds()?.let { BoundsResolver.boundsOf(node) } else null,
                    cell = cellOf(node),
                    itemCount = countOf(node),
                    arrow = if (node is SplitMenuButton && path != null) PartAddress(path, AddressPart.ARROW) else null,
                    items = items?.take(50),
                    truncated = truncated,
                    children = children.map { it.sceneNode },
                ),
                children,
            )
        }
    }

    /**
     * Empty text becomes null, the same as no text. A WebView reports the title of its page.
     */
    private fun textOf(node: Node): String? = when (node) {
        is Labeled -> node.text
        is WebView -> node.engine.title
        else -> null
    }?.takeIf { it.isNotEmpty() }

    /**
     * PasswordField is matched before TextInputControl, of which it is one, so its text never
     * shows. A CheckComboBox gives its checked items joined, as in "a, b". A CodeEditor gives its
     * line count, and a Slider its double value, as in "50.0".
     */
    private fun valueOf(node: Node): String? = when (node) {
        is CodeEditor -> node.lineCount().toString()
        is PasswordField -> null
        is TextInputControl -> node.text
        is CheckComboBox<*> -> node.checkModel.checkedItems.joinToString(", ") { describeObject(it) }
        is ComboBoxBase<*> -> node.value?.let(::describeObject)
        is ChoiceBox<*> -> node.value?.let(::describeObject)
        is Spinner<*> -> node.value?.let(::describeObject)
        is Slider -> node.value.toString()
        else -> null
    }

    /**
     * Only ComboBox and ChoiceBox list their items; every other node gives null.
     */
    private fun itemsOf(node: Node): List<String>? = when (node) {
        is ComboBox<*> -> node.items.map(::describeObject)
        is ChoiceBox<*> -> node.items.map(::describeObject)
        else -> null
    }

    /**
     * Trees count only their expanded items, while lists, tables and combo boxes count all their
     * items.
     */
    private fun countOf(node: Node): Int? = when (node) {
        is ListView<*> -> node.items.size
        is TableView<*> -> node.items.size
        is TreeView<*> -> node.expandedItemCount
        is TreeTableView<*> -> node.expandedItemCount
        is ComboBox<*> -> node.items.size
        is ChoiceBox<*> -> node.items.size
        else -> null
    }

    /** The cell address of a rendered row or cell, when a path names its view. */
    private fun cellOf(node: Node): CellHint? {
        val cell = node as? IndexedCell<*> ?: return null
        // An empty cell, or one whose index is negative, gives no hint.
        if (cell.isEmpty || cell.index < 0) return null
        // Only table and tree-table cells carry a column, namely its id, which is null when the
        // column has no id; rows and list or tree cells carry none.
        val (view, column) = when (cell) {
            is TableCell<*, *> -> cell.tableView to cell.tableColumn?.id
            is TableRow<*> -> cell.tableView to null
            is TreeTableCell<*, *> -> cell.treeTableView to cell.tableColumn?.id
            is TreeTableRow<*> -> cell.treeTableView to null
            is ListCell<*> -> cell.listView to null
            is TreeCell<*> -> cell.treeView to null
            else -> return null
        }
        // Without a selector for the owning view there is no hint, since the hint is addressed
        // through the view.
        val viewPath = view?.let(resolver::selectorFor) ?: return null
        val item = when (cell) {
            is TreeCell<*> -> cell.treeItem
            is TreeTableCell<*, *> -> cell.tableRow?.treeItem
            is TreeTableRow<*> -> cell.treeItem
            else -> null
        }
        // Tree rows are named by their labels from below the root down to the row: an item
        // "public" under "Schemas" under the root gives ["Schemas", "public"]. A tree cell without
        // a tree item gives no hint, and other views use the row index.
        val row = if (view is TreeView<*> || view is TreeTableView<*>) RowName(labelsOf(item ?: return null)) else RowIndex(cell.index)
        return CellHint(viewPath, row, column)
    }

    /** The labels of [item] and its ancestors, the root left out. */
    private fun labelsOf(item: TreeItem<*>): List<String> =
        generateSequence(item) { it.parent }.filter { it.parent != null }.map { describeObject(it.value) }.toList().asReversed()
}
