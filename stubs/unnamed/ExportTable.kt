// Stand-in for the host application's class ExportTable, the rows a query answers.
package unnamed

/**
 * The rows of a result, each a list of column values under [columns], up to a row limit; [modifiedRows] counts the rows a
 * statement changed, and [hasMore] says whether rows past the limit were left out.
 */
class ExportTable {
    private val values = ArrayList<List<Any?>>()
    private var rowLimit = Int.MAX_VALUE

    var columns: List<ResultColumn> = emptyList()

    var modifiedRows: Int = 0

    var hasMore: Boolean = false
        private set

    fun setRowLimit(limit: Int) {
        rowLimit = limit
    }

    /** Adds a row of [values]; rows past the limit are dropped, and [hasMore] says so. */
    fun addRow(vararg values: Any?) {
        if (this.values.size < rowLimit) this.values += values.toList() else hasMore = true
    }

    fun rowCount(): Int = values.size

    fun columnCount(): Int = maxOf(columns.size, values.maxOfOrNull { it.size } ?: 0)

    fun valueAt(row: Int, column: Int): Any? = values[row].getOrNull(column)

    val rowCount: Int get() = rowCount()

    /** The rows held: those loaded, up to the limit. */
    val totalRows: Int get() = rowCount()

    val columnCount: Int get() = columnCount()

    val rows: List<ResultRow> get() = values.map { ResultRow(columns, it) }
}
