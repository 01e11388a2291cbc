// Stand-in for the host application's class ResultGridPane, a grid of result rows.
package unnamed

import javafx.beans.property.SimpleStringProperty
import javafx.scene.control.TableColumn
import javafx.scene.control.TableView
import javafx.scene.layout.BorderPane

/** Shows the rows of [table] under its columns, labelled [label]; [editor] is the SQL editor whose run they came from, if any. */
open class ResultGridPane(val label: String, val table: ExportTable, val editor: EditorComponent?) : BorderPane() {
    init {
        center = TableView<ResultRow>().apply {
            columns += table.columns.map { column ->
                TableColumn<ResultRow, String>(column.name).apply { setCellValueFactory { SimpleStringProperty(it.value.value(column)?.toString()) } }
            }
            items.setAll(table.rows)
        }
    }
}
