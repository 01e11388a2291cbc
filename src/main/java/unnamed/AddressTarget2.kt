/*
 * Models an address as one of three targets, each carrying the id of the view it starts from: a
 * plain node with an optional part, a cell of a view, or a diagram element that wraps an
 * AddressTarget.
 */
package unnamed

/** The form of an address: what it names and the id path that leads there. */
sealed interface AddressTarget2 {
    val id: String
}

/** A node, or with a part, a docked pane's tab, menu or close button, or a split button's arrow. */
data class NodeIdTarget(override val id: String, val part: NodePart?) : AddressTarget2

/** The cell at [row] and [column] of a table, tree table, list or tree view. */
data class CellAddress(val row: RowRef, val columnId: String?)

/** A cell of the view [id], or with the part, the one control that the cell draws. */
data class CellTarget(override val id: String, val cell: CellAddress, val part: CellPart?) : AddressTarget2

/** An element of the diagram pane [id]. */
data class DiagramElementTarget(override val id: String, val element: AddressTarget) : AddressTarget2
