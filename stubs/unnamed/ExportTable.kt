// Stand-in for the host application's class ExportTable, the rows a query answers.
package unnamed

/** The rows of a result, each a list of column values, up to a row limit. */
class ExportTable {
    private val rows = ArrayList<List<Any?>>()
    private var rowLimit = Int.MAX_VALUE

    fun setRowLimit(limit: Int) {
        rowLimit = limit
    }

    /** Adds a row of [values]; rows past the limit are dropped. */
    fun addRow(vararg values: Any?) {
        if (rows.size < rowLimit) rows += values.toList()
    }

    fun rowCount(): Int = rows.size

    fun columnCount(): Int = rows.maxOfOrNull { it.size } ?: 0

    fun valueAt(row: Int, column: Int): Any? = rows[row].getOrNull(column)
}
