package unnamed

import javafx.scene.Node
import javafx.scene.control.TableColumnBase

/**
 * The final segment resolved to a table column, with the table node that owns it.
 */
class ColumnTarget(
    val column: TableColumnBase<*, *>,
    val sourceNode: Node,
) : LookupTarget {
    /**
     * The owning table, because a column is not a node.
     */
    override val node: Node
        get() = sourceNode
}
