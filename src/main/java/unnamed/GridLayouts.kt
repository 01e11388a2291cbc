/*
 * Turns short column codes and comma-separated cell strings into GridPane constraints. Callers
 * prepare a grid, give it its columns, then add each node with a cell string that sets its
 * position, span, alignment and fill in one call.
 */
package unnamed

import javafx.geometry.HPos
import javafx.geometry.Insets
import javafx.geometry.VPos
import javafx.scene.Node
import javafx.scene.layout.ColumnConstraints
import javafx.scene.layout.GridPane
import javafx.scene.layout.Priority

/** Grid set-up in the form the panes write it: column codes and cell strings. */
object GridLayouts {
    /** A column as wide as its content. */
    const val PREFERRED = -2

    /** A column that takes the spare width. */
    const val GROW = -1

    /** Gives [grid] the usual gaps and padding. */
    fun prepare(grid: GridPane): GridPane = grid.apply {
        hgap = 8.0
        vgap = 8.0
        padding = Insets(10.0)
    }

    /** One column for each code: [PREFERRED], [GROW], or a fixed width. */
    fun withColumns(grid: GridPane, vararg columns: Int): GridPane = grid.apply {
        // setAll replaces any existing constraints, one per code in the given order.
        columnConstraints.setAll(columns.map { code ->
            ColumnConstraints().apply {
                when (code) {
                    PREFERRED -> hgrow = Priority.NEVER
                    GROW -> hgrow = Priority.ALWAYS
                    else -> {
                        // Any code other than the two constants becomes both the minimum and the
                        // preferred width, in pixels.
                        minWidth = code.toDouble()
                        prefWidth = code.toDouble()
                    }
                }
            }
        })
    }

    /**
     * Adds [node] at the cell [cell] names: "column,row[,lastColumn,lastRow],h,v", h one of l, c, r, f
     * (fill) and v one of t, c, b, f.
     */
    fun add(grid: GridPane, node: Node, cell: String): GridPane {
        val parts = cell.split(',').map { it.trim() }
        val column = parts[0].toInt()
        val row = parts[1].toInt()
        // Six parts mean a span and four mean a single cell; "1,2,3,2,f,c" puts the node at column
        // 1, row 2, three columns wide and one row high, filling the width and centred vertically.
        val spanned = parts.size == 6
        val lastColumn = if (spanned) parts[2].toInt() else column
        val lastRow = if (spanned) parts[3].toInt() else row
        // The alignment codes are always the last two parts, whether or not the cell spans.
        val h = parts[parts.size - 2]
        val v = parts[parts.size - 1]
        grid.add(node, column, row, lastColumn - column + 1, lastRow - row + 1)
        // "f" and any unknown code fall to CENTER here; filling is set separately below.
        GridPane.setHalignment(node, when (h) { "l" -> HPos.LEFT; "r" -> HPos.RIGHT; else -> HPos.CENTER })
        GridPane.setValignment(node, when (v) { "t" -> VPos.TOP; "b" -> VPos.BOTTOM; else -> VPos.CENTER })
        GridPane.setFillWidth(node, h == "f")
        GridPane.setFillHeight(node, v == "f")
        // A node that fills horizontally also grows with its column; vertical fill sets no
        // vertical grow.
        if (h == "f") GridPane.setHgrow(node, Priority.ALWAYS)
        return grid
    }
}
