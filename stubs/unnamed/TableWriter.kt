// Stand-in for the host application's class TableWriter, which writes rows as text.
package unnamed

import java.io.PrintWriter

/**
 * Writes rows to [out] in [format], once [finish] is called: in columns padded to their widest cell, and for
 * [OutputFormat.MD] as a Markdown table whose separator row is the row of [writeSeparator] calls. A null cell reads NULL.
 */
class TableWriter(private val format: OutputFormat, private val out: PrintWriter) {
    private val rows = ArrayList<MutableList<String>>()
    private val separators = HashSet<Int>()

    fun startRow() {
        rows += ArrayList<String>()
    }

    fun writeHeader(name: String) {
        rows.last() += name
    }

    fun writeSeparator(name: String) {
        separators += rows.lastIndex
        rows.last() += ""
    }

    fun writeCell(column: String, value: Any?) {
        rows.last() += value?.toString() ?: "NULL"
    }

    fun endRow() {}

    fun finish() {
        val markdown = format == OutputFormat.MD
        val cells = rows.map { row -> row.map { if (markdown) it.replace("|", "\\|") else it } }
        val widths = (0 until (cells.maxOfOrNull { it.size } ?: 0)).map { column ->
            maxOf(if (markdown) 3 else 1, cells.withIndex().filter { it.index !in separators }.maxOfOrNull { it.value.getOrElse(column) { "" }.length } ?: 0)
        }
        cells.forEachIndexed { index, row ->
            val padded = widths.mapIndexed { column, width ->
                if (index in separators) "-".repeat(width) else row.getOrElse(column) { "" }.padEnd(width)
            }
            out.println(if (markdown) padded.joinToString(" | ", "| ", " |") else padded.joinToString("  ").trimEnd())
        }
        out.flush()
    }
}
