/*
 * Finds the rendered cell of a TableView, TreeTableView, ListView or TreeView for an address and
 * pairs it with the row's value. findCell picks a finder by view type. Flat views take a row
 * index, and tree views take a label path, which resolveItemPath turns into a TreeItem through
 * PathSearch, expanding ancestors on the way. Each finder scrolls to the row and forces a layout
 * so the virtualized cell exists. It then keeps the single matching cell from lookupAll, matched
 * by row and, for tables, by column. Labels come from the labelFunction given at construction,
 * which PathSearch also reads.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.control.Cell
import javafx.scene.control.ListCell
import javafx.scene.control.ListView
import javafx.scene.control.TableCell
import javafx.scene.control.TableColumn
import javafx.scene.control.TableColumnBase
import javafx.scene.control.TableView
import javafx.scene.control.TreeCell
import javafx.scene.control.TreeItem
import javafx.scene.control.TreeTableCell
import javafx.scene.control.TreeTableColumn
import javafx.scene.control.TreeTableView
import javafx.scene.control.TreeView

/** Locates rendered cells of table, tree-table, list and tree views and returns each cell with its value. */
class CellLocator(val labelFunction: (Any?) -> String) {

    /** Finds the cell the target names and its value. */
    fun findCell(node: Node, target: CellAddress): CellHit = when (node) {
        is TableView<*> -> findTableCell(node, target)
        is TreeTableView<*> -> findTreeTableCell(node, target)
        is ListView<*> -> findListCell(node, target)
        is TreeView<*> -> findTreeCell(node, target)
        else -> throw IllegalArgumentException("${describeNode(node)} is not a TableView, TreeTableView, ListView or TreeView")
    }

    /**
     * Table rows are addressed by index and need a column id. The id is searched in the flattened
     * column tree, so nested columns can be reached.
     */
    private fun findTableCell(view: TableView<*>, target: CellAddress): CellHit {
        val row = target.row as? RowIndex
            ?: throw IllegalArgumentException("${describeNode(view)} takes a row index, not a row path; got ${target.row.describe()}")
        val columnId = target.columnId ?: throw IllegalArgumentException("${describeNode(view)} requires a column id")
        val column = findColumn(view, flattenColumns(view.columns), columnId) as TableColumn<Any?, *>
        // Only the upper bound is checked here: an index equal to items.size, such as 5 in a
        // 5-item table, already fails.
        if (row.index >= view.items.size) {
            throw IllegalArgumentException("row ${row.index} is out of range for ${describeNode(view)}, which has ${view.items.size} items")
        }
        // The view only creates cells for visible rows, so it scrolls first. layout() then makes
        // the lookup below see the cells for the new scroll position.
        view.scrollTo(row.index)
        (view as TableView<Any?>).scrollToColumn(column)
        view.layout()
        // singleOrNull gives null both when no cell matches and when several do, so either case
        // ends in the error below.
        val cell = view.lookupAll(".table-cell")
            .filterIsInstance<TableCell<*, *>>()
            .filter { it.tableRow?.index == row.index && it.tableColumn == column }
            .singleOrNull()
            ?: error("no table cell rendered for row ${row.index} of ${describeNode(view)} after layout")
        // The value comes from the column's cell data for that row, not from the text the cell
        // shows.
        return CellHit(cell as Cell<Any?>, column.getCellData(row.index))
    }

    private fun findTreeTableCell(view: TreeTableView<*>, target: CellAddress): CellHit {
        val rowPath = target.row as? RowName
            ?: throw IllegalArgumentException("${describeNode(view)} takes a row path, not a row index; got ${target.row.describe()}")
        val columnId = target.columnId ?: throw IllegalArgumentException("${describeNode(view)} requires a column id")
        // Path resolution starts from the root's children, so the first segment is never compared
        // with the root itself.
        val item = view.root ?: throw IllegalArgumentException("${describeNode(view)} has no root item")
        val column = findColumn(view, flattenTreeColumns(view.columns), columnId) as TreeTableColumn<Any?, *>
        val treeItem = resolveItemPath(item, rowPath.names, view)
        // getRow counts only the rows the view currently shows, so it relies on the expansion that
        // resolveItemPath leaves in place on success.
        @Suppress("UNCHECKED_CAST") val rowIndex = (view as TreeTableView<Any?>).getRow(treeItem as TreeItem<Any?>)
        // A negative row means the resolved item is not among the shown rows.
        if (rowIndex < 0) error("row path ${rowPath.names} of ${describeNode(view)} resolved to an item with no visible row")
        view.scrollTo(rowIndex)
        view.scrollToColumn(column)
        view.layout()
        val cell = view.lookupAll(".tree-table-cell")
            .filterIsInstance<TreeTableCell<*, *>>()
            .filter { it.tableRow?.index == rowIndex && it.tableColumn == column }
            .singleOrNull()
            ?: error("no tree-table cell rendered for row $rowIndex of ${describeNode(view)} after layout")
        return CellHit(cell as Cell<Any?>, column.getCellData(rowIndex))
    }

    private fun findListCell(view: ListView<*>, target: CellAddress): CellHit {
        val row = target.row as? RowIndex
            ?: throw IllegalArgumentException("${describeNode(view)} takes a row index, not a row path; got ${target.row.describe()}")
        // A list has no columns, so a column id is rejected instead of being silently ignored.
        if (target.columnId != null) {
            throw IllegalArgumentException("${describeNode(view)} does not take a column id, but was given '${target.columnId}'")
        }
        if (row.index >= view.items.size) {
            throw IllegalArgumentException("row ${row.index} is out of range for ${describeNode(view)}, which has ${view.items.size} items")
        }
        view.scrollTo(row.index)
        view.layout()
        val cell = view.lookupAll(".list-cell")
            .filterIsInstance<ListCell<*>>()
            .filter { it.index == row.index }
            .singleOrNull()
            ?: error("no list cell rendered for row ${row.index} of ${describeNode(view)} after layout")
        // For lists the value is read straight from the items list at that index.
        return CellHit(cell as Cell<Any?>, view.items[row.index])
    }

    private fun findTreeCell(view: TreeView<*>, target: CellAddress): CellHit {
        val rowPath = target.row as? RowName
            ?: throw IllegalArgumentException("${describeNode(view)} takes a row path, not a row index; got ${target.row.describe()}")
        if (target.columnId != null) {
            throw IllegalArgumentException("${describeNode(view)} does not take a column id, but was given '${target.columnId}'")
        }
        val rootItem = view.root ?: throw IllegalArgumentException("${describeNode(view)} has no root item")
        val treeItem = resolveItemPath(rootItem, rowPath.names, view)
        @Suppress("UNCHECKED_CAST") val rowIndex = (view as TreeView<Any?>).getRow(treeItem as TreeItem<Any?>)
        if (rowIndex < 0) error("row path ${rowPath.names} of ${describeNode(view)} resolved to an item with no visible row")
        view.scrollTo(rowIndex)
        view.layout()
        val cell = view.lookupAll(".tree-cell")
            .filterIsInstance<TreeCell<*>>()
            .filter { it.index == rowIndex }
            .singleOrNull()
            ?: error("no tree cell rendered for row $rowIndex of ${describeNode(view)} after layout")
        // For trees the value is the resolved TreeItem's value, not the cell's rendered text.
        return CellHit(cell as Cell<Any?>, treeItem.value)
    }

    /**
     * Resolves a row path by label, one segment per tree level. Every item on the way is expanded so
     * that the row is shown; the expansion is undone unless exactly one row answers to the path.
     * Fails instead of guessing where more than one row answers to the path.
     */
    private fun resolveItemPath(root: TreeItem<*>, path: List<String>, view: Node): TreeItem<*> {
        // A fresh PathSearch for each call keeps its expansion record and failure depth separate
        // from other lookups.
        val search = PathSearch(this, path)
        val matches = search.collectMatches(root, 0)
        if (matches.size == 1) return matches.single().item
        search.restoreExpansion()
        if (matches.isEmpty()) {
            // failureDepth is the deepest level at which an item had no child with the wanted
            // label. For the path ["a", "b"], where "a" exists but has no child "b", it is 1, and
            // the message names "b" under "a".
            val failedAt = search.failureDepth
            val parent = if (failedAt == 0) labelFunction(root.value) else path[failedAt - 1]
            throw IllegalArgumentException("no item '${path[failedAt]}' under '$parent' in ${describeNode(view)}")
        }
        // Each listed match spells out its path with positions where siblings share a label. For
        // example, two matching children named "x" give ["x" (1 of 2)] and ["x" (2 of 2)].
        throw AmbiguousPathException(
            "${matches.size} rows of ${describeNode(view)} answer to ${RowName(path).describe()}, " +
                "each segment that sibling rows share followed by its position among them",
            matches.map { hit -> hit.path.joinToString(prefix = "[", postfix = "]") },
        )
    }

    /**
     * Positions refer to the flattened column order, so columns with a duplicate id are reported
     * by that position together with their header text.
     */
    private fun findColumn(view: Node, columns: List<TableColumnBase<*, *>>, id: String): TableColumnBase<*, *> {
        val matches = columns.withIndex().filter { it.value.id == id }
        return when (matches.size) {
            0 -> throw IllegalArgumentException("no column of ${describeNode(view)} has the id '$id'")
            1 -> matches.single().value
            else -> throw AmbiguousPathException(
                "${matches.size} columns of ${describeNode(view)} carry the id '$id'",
                matches.map { "column ${it.index} (\"${it.value.text ?: ""}\")" },
            )
        }
    }

    /**
     * Flattens depth-first, each parent before its children: columns A (holding B and C) and D
     * flatten to A, B, C, D.
     */
    private fun flattenColumns(columns: List<TableColumn<*, *>>): List<TableColumnBase<*, *>> =
        columns.flatMap { column -> listOf<TableColumnBase<*, *>>(column) + flattenColumns(column.columns) }

    private fun flattenTreeColumns(columns: List<TreeTableColumn<*, *>>): List<TableColumnBase<*, *>> =
        columns.flatMap { column -> listOf<TableColumnBase<*, *>>(column) + flattenTreeColumns(column.columns) }

    /**
     * Messages name a view by its id when it has one, and otherwise by its class name from
     * ClassNames.
     */
    private fun describeNode(node: Node): String = node.id?.let { "view '$it'" } ?: "a ${ClassNames.nameOf(node.javaClass)}"
}
