// Stand-in for the host application's class EditorComponent, an SQL editor pane.
package unnamed

import java.sql.Connection
import java.sql.JDBCType
import java.sql.Statement
import javafx.concurrent.Task
import javafx.geometry.Orientation
import javafx.scene.Node
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.control.SplitPane
import javafx.scene.control.ToolBar
import javafx.scene.layout.BorderPane

/**
 * The SQL editor [name] of a project window: its [editor], a Run button that runs the selected text, or the whole text,
 * on the connection [connection] gives, and below them [content], the result pane of the last run.
 */
class EditorComponent(name: String, private val connection: () -> Connection, private val runTask: (Task<*>) -> Unit) : BorderPane() {
    val editor = CodeEditor().apply { id = "sql-$name-editor" }

    /** What shows below the editor: the result pane of the last run, once there was one. */
    var content: Node = Label()
        private set

    /** The last run: its result pane and the outcome of each statement it ran. */
    var resultPane: ResultPane? = null
        private set

    /** Whether the connection holds a transaction to commit or roll back; null before a connection is open. */
    var transactionOpen: Boolean? = null
        private set

    private val split = SplitPane(editor, content).apply { orientation = Orientation.VERTICAL }

    init {
        id = "sql-$name"
        top = ToolBar(Button("Run").apply {
            id = "sql-$name-run"
            setOnAction { run() }
        })
        center = split
    }

    /** Runs the statement through [runTask], the window's task runner, then shows its rows, or what it changed, or why it failed. */
    fun run() {
        val sql = editor.selectedText.ifBlank { editor.text }.trim().removeSuffix(";")
        val table = ExportTable().apply { setRowLimit(ROW_LIMIT) }
        runTask(object : Task<Outcome>() {
            override fun call(): Outcome = try {
                val open = connection()
                val modified = open.createStatement().use { statement -> execute(statement, sql, table) }
                transactionOpen = !open.autoCommit
                Outcome(sql, modified, null)
            } catch (e: Exception) {
                Outcome(sql, null, e.message ?: e.toString())
            }

            override fun succeeded() = show(EditorResultPane("Result", table, this@EditorComponent), value)
        })
    }

    /** Runs [sql], putting the rows it returns into [table]; answers the rows it changed, or null for a query. */
    private fun execute(statement: Statement, sql: String, table: ExportTable): Int? {
        if (!statement.execute(sql)) return statement.updateCount.also { table.modifiedRows = it }
        statement.resultSet.use { rows ->
            val meta = rows.metaData
            table.columns = (1..meta.columnCount).map { ResultColumn(meta.getColumnLabel(it), runCatching { JDBCType.valueOf(meta.getColumnType(it)) }.getOrDefault(JDBCType.OTHER)) }
            while (rows.next()) table.addRow(*Array(meta.columnCount) { rows.getObject(it + 1) })
        }
        return null
    }

    private fun show(pane: Node, outcome: Outcome) {
        content = pane
        split.items[1] = pane
        split.setDividerPositions(0.3)
        resultPane = ResultPane(pane, listOf(outcome), false)
    }

    /** The pane a run filled, with the outcome of each statement it ran, and whether it ran as a script. */
    class ResultPane(val node: Node, val outcomes: List<Outcome>, val isScript: Boolean)

    /** One statement that ran: the rows it changed, or why it failed. */
    class Outcome(val sql: String, val rowsModified: Int?, val error: String?)

    private companion object {
        const val ROW_LIMIT = 1000
    }
}
