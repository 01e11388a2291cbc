/*
 * Turns an Address's flat optional keys into one typed target as soon as the object is built,
 * whether by a constructor call or by deserialization. formOf picks the single root key, rejects
 * every other key that root does not take, and builds the matching target. target is Transient, so
 * it never reaches the JSON and is computed again on each decode. A bad combination therefore
 * fails as IllegalArgumentException during construction, before any tool code sees the address.
 */
package com.alravia.dbschema.ai.mcp.puppet.address

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import unnamed.AddressPartEntry
import unnamed.AddressSegment
import unnamed.AddressTarget2
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.CalloutItem2
import unnamed.Caret
import unnamed.CellAddress
import unnamed.CellPart
import unnamed.CellTarget
import unnamed.ColumnItem
import unnamed.ColumnPart
import unnamed.ColumnPathSerializer
import unnamed.DiagramElementTarget
import unnamed.NodeIdTarget
import unnamed.EditorPositionTarget
import unnamed.GroupItem
import unnamed.NodePart
import unnamed.RelationItem
import unnamed.RowRef
import unnamed.RowSerializer
import unnamed.Selection
import unnamed.ShapeItem
import unnamed.TableAddress
import unnamed.WebElementTarget

/**
 * Names one thing on screen, as one flat JSON object whose keys decide its form: a node or a
 * docked pane (`id`, `part`), a cell (`view`, `row`, `column`, `part`), a position in a text
 * editor (`editor` with `caret` or `selection`), an element of a web page (`webView`,
 * `selector`), or an element of a diagram (`diagram` with `table` and its `column`, `relation`,
 * `schema` or `part`, or with `callout`, `group` or `shape`). Keys that make no form throw
 * IllegalArgumentException.
 */
@AiToolModel
@Serializable
data class Address(
    @AiToolDescription("Id path of a node: ids separated by spaces, the first one may be a window's, the earlier ones scope the search; '#' is optional")
    val id: String? = null,
    @AiToolDescription("A part of what the address names: TAB, MENU, CLOSE or ARROW beside id; CONTROL beside view; HEADER or MORE_COLUMNS beside table; NAME, INDEX, FK, COLLAPSE or CHECKBOX beside column")
    val part: AddressPart? = null,
    @AiToolDescription("Id path of a TableView, TreeTableView, ListView or TreeView, for a cell")
    val view: String? = null,
    @AiToolDescription("With view: a 0-based row index, or for a tree the texts of the items from a top-level item down")
    @Serializable(with = RowSerializer::class)
    val row: RowRef? = null,
    @AiToolDescription("With view: the column id of a cell; with table: a column name, or the names from a top-level attribute down")
    @Serializable(with = ColumnPathSerializer::class)
    val column: AddressSegment? = null,
    @AiToolDescription("Id path of a text editor, with caret or selection")
    val editor: String? = null,
    @AiToolDescription("With editor: a position")
    val caret: CaretPosition? = null,
    @AiToolDescription("With editor: a range")
    val selection: SelectionRange? = null,
    @AiToolDescription("Id path of a web view, with selector")
    val webView: String? = null,
    @AiToolDescription("With webView: a CSS selector of the element")
    val selector: String? = null,
    @AiToolDescription("Id path of a diagram pane, with table, callout, group or shape")
    val diagram: String? = null,
    @AiToolDescription("With diagram: a table's name")
    val table: String? = null,
    @AiToolDescription("With table: the table's schema, where names repeat across schemas")
    val schema: String? = null,
    @AiToolDescription("With table: the name of one of its foreign keys")
    val relation: String? = null,
    @AiToolDescription("With diagram: the start of a callout's text")
    val callout: String? = null,
    @AiToolDescription("With diagram: a group's name")
    val group: String? = null,
    @AiToolDescription("With diagram: the start of a shape's text")
    val shape: String? = null,
) {
    /** The form the keys make. */
    @Transient
    val target: AddressTarget2 = formOf()

    // Works in three steps: it finds the one root key, gathers the remaining non-null keys, then
    // branches on the root. In that branch, allow rejects leftover keys and partOf maps the shared
    // part value onto the root's own part enum.
    private fun formOf(): AddressTarget2 {
        // Each root that is set contributes its key name, and the list order fixes the order the
        // names appear in the error.
        val roots = listOfNotNull(
            id?.let { "id" }, view?.let { "view" }, editor?.let { "editor" },
            webView?.let { "webView" }, diagram?.let { "diagram" },
        )
        // Example: id and view both set gives "this one has id and view", and none set gives the
        // first message.
        require(roots.size == 1) {
            if (roots.isEmpty()) "an address needs one of id, view, editor, webView or diagram"
            else "an address takes one of id, view, editor, webView or diagram, and this one has ${roots.joinToString(" and ")}"
        }
        val root = roots.single()
        // Subtracting root drops the root key itself, so an address with view, row 3 and column
        // "name" yields {row, column}.
        val present = mapOf(
            "part" to part, "view" to view, "row" to row, "column" to column, "editor" to editor,
            "caret" to caret, "selection" to selection, "webView" to webView, "selector" to selector,
            "table" to table, "schema" to schema, "relation" to relation, "callout" to callout,
            "group" to group, "shape" to shape,
        ).filterValues { it != null }.keys - root
        // Throws for any present key outside keys; with id and caret set, the message is "an
        // address with id takes no caret".
        fun allow(vararg keys: String) {
            val extra = present - keys.toSet()
            require(extra.isEmpty()) { "an address with $root takes no ${extra.joinToString()}" }
        }
        // Returns null when no part was given. Otherwise it returns the first entry whose mapped
        // AddressPart equals the part, or throws an exception listing the part names this form
        // accepts.
        fun <T> partOf(entries: List<T>, partOf: (T) -> AddressPart): T? = part?.let { asked ->
            entries.firstOrNull { partOf(it) == asked }
                ?: throw IllegalArgumentException("the part $asked does not go with this address; it takes ${entries.joinToString { partOf(it).name }}")
        }
        return when (root) {
            "id" -> {
                allow("part")
                // id is non-null here because root is "id"; the same holds for the other !! calls
                // below.
                NodeIdTarget(id!!, partOf(NodePart.entries) { it.part })
            }
            "view" -> {
                allow("row", "column", "part")
                val cellRow = requireNotNull(row) { "a cell address needs row beside view" }
                val names = column?.names
                // A cell's column must be a single name, so a path of two or more names, valid for
                // a diagram column, is rejected. Without a column, the cell's column is null.
                require(names == null || names.size == 1) { "the column of a cell is one column id" }
                CellTarget(view!!, CellAddress(cellRow, names?.single()), partOf(CellPart.entries) { it.part })
            }
            "editor" -> {
                allow("caret", "selection")
                // Exactly one of caret and selection must be set; both or neither fall to the
                // throwing branch.
                val position = when {
                    caret != null && selection == null -> Caret(caret.line, caret.column)
                    selection != null && caret == null -> Selection(selection.from, selection.to)
                    else -> throw IllegalArgumentException("an editor address takes caret or selection, one of them")
                }
                EditorPositionTarget(editor!!, position)
            }
            "webView" -> {
                allow("selector")
                // A web view address without a selector is rejected here.
                WebElementTarget(webView!!, requireNotNull(selector) { "a web element address needs selector beside webView" })
            }
            else -> {
                // Checks run in order, so table with column wins over table with relation. A
                // relation sent beside a column then fails in allow instead of being ignored.
                val element = when {
                    table != null && column != null -> {
                        allow("table", "schema", "column", "part")
                        // Without a part, a column address points at the column's NAME, and the
                        // whole name path goes to ColumnItem.
                        ColumnItem(table, schema, column.names, partOf(ColumnPart.entries) { it.part } ?: ColumnPart.NAME)
                    }
                    table != null && relation != null -> {
                        allow("table", "schema", "relation")
                        RelationItem(table, schema, relation)
                    }
                    table != null -> {
                        allow("table", "schema", "part")
                        // Without a part, a table address points at the table's HEADER.
                        TableAddress(table, schema, partOf(AddressPartEntry.entries) { it.part } ?: AddressPartEntry.HEADER)
                    }
                    // Only the first of callout, group and shape is taken. allow then rejects the
                    // others, as well as a schema given without a table.
                    callout != null -> allow("callout").let { CalloutItem2(callout) }
                    group != null -> allow("group").let { GroupItem(group) }
                    shape != null -> allow("shape").let { ShapeItem(shape) }
                    else -> throw IllegalArgumentException("a diagram address needs table, callout, group or shape beside diagram")
                }
                DiagramElementTarget(diagram!!, element)
            }
        }
    }
}
