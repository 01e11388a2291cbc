/*
 * Holds a resolved table column, its row node and optional content node.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.control.TableColumnBase

public class TableColumnTarget(
    private val column: TableColumnBase<*, *>,
    private val row: Node,
    val content: Node?,
) : ResolvedKind
