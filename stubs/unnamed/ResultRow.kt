// Stand-in for the host application's class ResultRow, a row of a result.
package unnamed

/** One row of a result: its [values], in the order of [columns]. */
class ResultRow(private val columns: List<ResultColumn>, private val values: List<Any?>) {
    fun value(column: ResultColumn): Any? = values.getOrNull(columns.indexOf(column))
}
