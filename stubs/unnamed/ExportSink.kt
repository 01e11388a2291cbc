// Stand-in for the host application's interface ExportSink.
package unnamed

/** Where an export's script runs: [execute] fills a table with what it answers. */
interface ExportSink {
    fun execute(script: String, table: ExportTable)

    fun handleError(error: Throwable)
}
