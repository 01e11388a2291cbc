/*
 * Decides which scene-graph nodes count as interactive and which logical children a traversal
 * descends into. isInteractive classifies a single node, and isChainVisible checks the node
 * together with every ancestor. traversalChildren maps each node kind to its children: table
 * columns followed by visible cells for tables, tabs for tab panes, content for scroll and titled
 * panes, and nothing for input controls treated as leaves. Any other Parent gets its filtered raw
 * children. collectNodes keeps only the NodeEntry results and drops tab and column entries.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.canvas.Canvas
import javafx.scene.control.Accordion
import javafx.scene.control.ChoiceBox
import javafx.scene.control.ComboBoxBase
import javafx.scene.control.Control
import javafx.scene.control.IndexedCell
import javafx.scene.control.Label
import javafx.scene.control.ListView
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuButton
import javafx.scene.control.ScrollPane
import javafx.scene.control.Separator
import javafx.scene.control.Slider
import javafx.scene.control.Spinner
import javafx.scene.control.SplitPane
import javafx.scene.control.TabPane
import javafx.scene.control.TableCell
import javafx.scene.control.TableColumnBase
import javafx.scene.control.TableView
import javafx.scene.control.TextInputControl
import javafx.scene.control.TitledPane
import javafx.scene.control.ToolBar
import javafx.scene.control.TreeTableCell
import javafx.scene.control.TreeTableView
import javafx.scene.control.TreeView
import javafx.scene.web.WebView

import org.controlsfx.control.CheckComboBox

object SceneTraversal {
    fun getNodeSet() = NodeScanner.containerRoles

    /**
     * Branch order matters: a cell is judged only by whether it is empty, so a non-empty cell
     * counts as interactive even with no id. A custom id makes a Label or Separator interactive
     * because that branch is checked before the exclusion branch.
     */
    fun isInteractive(n: Node): Boolean = when {
        n is IndexedCell<*> -> !n.isEmpty
        getCustomId(n) != null -> true
        n is Label || n is Separator || n is SplitPane -> false
        n is Control || n is Canvas || n is WebView -> true
        else -> false
    }

    /**
     * Follows parent links until the parent is null and returns false if the node or any ancestor
     * is invisible; opacity and disabled state are not checked.
     */
    fun isChainVisible(n: Node): Boolean =
        generateSequence(n as Node?) { it.actualParent }.all { it.isVisible }

    /**
     * Tab and column entries are dropped here, so a TabPane yields an empty list and a TableView
     * yields only its non-empty cells.
     */
    fun collectNodes(n: Node): List<Node> =
        n.traversalChildren.filterIsInstance<NodeEntry>().map { it.node }

    // A cell's id is ignored when it merely repeats the id of its column.
    private fun getCustomId(n: Node): String? {
        val id = n.id ?: return null
        // A whitespace-only id such as "  " is treated like no id at all.
        if (id.isBlank()) return null
        // Only table and tree-table cells have a column id to compare against. For example, cell
        // id "name" in column "name" gives null, while cell id "name" in column "age" is kept.
        val colBase = when (n) {
            is TableCell<*, *>   -> n.tableColumn?.id
            is TreeTableCell<*, *> -> n.tableColumn?.id
            else                 -> null
        }
        return if (id == colBase) null else id
    }

    /**
     * The leaf cases return empty lists even though those controls are Parents. They must stay
     * above the Parent branch because when takes the first matching case. For tables, column
     * entries come before cell entries.
     */
    internal val Node.traversalChildren: List<TaggedVariant> get() = when (this) {
        is TableView<*>               -> columns.wrapColumns(this) + collectVisibleDescendants()
        is TreeTableView<*>           -> columns.wrapColumns(this) + collectVisibleDescendants()
        is ListView<*>                -> collectVisibleDescendants()
        is TreeView<*>                -> collectVisibleDescendants()
        is TabPane                    -> tabs.map { TabEntry(it, this) }
        is ScrollPane                 -> listOfNotNull(content).map { NodeEntry(it) }
        is TitledPane                 -> listOfNotNull(content).map { NodeEntry(it) }
        is SplitPane                  -> items.map { NodeEntry(it) }
        is Accordion                  -> panes.map { NodeEntry(it) }
        is ToolBar                    -> items.map { NodeEntry(it) }
        is TextInputControl           -> emptyList()
        is ComboBoxBase<*>            -> emptyList()
        is ChoiceBox<*>               -> emptyList()
        is CheckComboBox<*>           -> emptyList()
        is Spinner<*>                 -> emptyList()
        is Slider                     -> emptyList()
        is MenuButton                 -> emptyList()
        is MenuBar                    -> emptyList()
        is CodeEditor                 -> emptyList()
        is DiagramNode                -> emptyList()
        is WebView                    -> emptyList()
        is Parent -> childrenUnmodifiable
            .filter { c -> !NodeFilters.isExcluded(c) }
            .map { NodeEntry(it) }
        else -> emptyList()
    }

    /**
     * The cast widens each entry to TaggedVariant so the columns can be concatenated with the cell
     * list.
     */
    private fun List<TableColumnBase<*, *>>.wrapColumns(owner: Node) =
        map { TableColumnEntry(it, owner) as TaggedVariant }

    /**
     * Recurses through nested Parents and collects each IndexedCell it meets without searching
     * inside that cell.
     */
    private fun Parent.collectVisibleDescendants(): List<TaggedVariant> {
        val collected = mutableListOf<Node>()
        fun collect(n: Node) {
            when (n) {
                is IndexedCell<*> -> collected.add(n)
                is Parent         -> n.childrenUnmodifiable.forEach { collect(it) }
                else -> {}
            }
        }
        childrenUnmodifiable.forEach { collect(it) }
        // Cells with no item are removed, and the rest are ordered by IndexedCellIndexComparator
        // rather than by their position among the children.
        return collected
            .filterIsInstance<IndexedCell<*>>()
            .filterNot { it.isEmpty }
            .sortedWith(IndexedCellIndexComparator())
            .map { NodeEntry(it) }
    }

    /**
     * A plain alias for parent; this is the link that isChainVisible walks upward.
     */
    private val Node.actualParent get() = parent
}
