package unnamed

import com.alravia.dbschema.schema.Schema

import javafx.concurrent.Task

/**
 * Background task that runs the request's script through [sink] into an [ExportTable], then stores
 * the collected first-column text in the request and hands the request to the window's unit
 * container. A failure is passed to the sink and shown to the user.
 */
internal class ExportTask(
    private val request: ExportRequest, private val sink: ExportSink,
    private val window: OfferHost
) : Task<ExportTable>() {

    public override fun call(): ExportTable = buildOutput()

    private fun buildOutput(): ExportTable {
        // The collected output is limited to 100 000 rows.
        val buffer = ExportTable().apply { setRowLimit(100_000) }
        // The `${name}` placeholder, and for a schema the `${catalogName}` and `${schemaName}`
        // placeholders, are replaced by the literal values.
        val outputFileName = request.template().text()
            .replace(Regex("\\$\\{name}"), Regex.escapeReplacement(request.name))
            .let { fileName ->
                when (val fileContext = request.template().unit()) {
                    is Schema -> fileName
                        .replace(Regex("\\$\\{catalogName}"), Regex.escapeReplacement(fileContext.catalogName ?: ""))
                        .replace(Regex("\\$\\{schemaName}"), Regex.escapeReplacement(fileContext.name))
                    else -> fileName
                }
            }
        sink.execute(outputFileName, buffer)
        return buffer
    }

    override fun succeeded() {
        // call returned the buffer, so value is non-null here.
        val buffer = value
        val scriptText = buildString {
            // Only the first column is kept and null cells are skipped, and each value ends with
            // exactly one added newline if missing: "a" and "b\n" give "a\nb\n".
            for (i in 0..<buffer!!.rowCount()) {
                if (buffer.columnCount() > 0) {
                    val value = buffer.valueAt(i, 0)
                    if (value != null) {
                        append(value)
                        if (!value.toString().endsWith("\n")) append("\n")
                    }
                }
            }
        }
        request.text = scriptText
        window.unitContainer().openUnit(request)
    }

    override fun failed() {
        sink.handleError(exception)
        window.dialogs().showException(window, exception)
    }

}
