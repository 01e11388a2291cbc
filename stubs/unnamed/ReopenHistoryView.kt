// Stand-in for the host application's class ReopenHistoryView.
package unnamed

import java.io.File
import javafx.scene.control.Button
import javafx.scene.control.Hyperlink
import javafx.scene.layout.VBox

/** The projects of [history], each a link that opens it, and a button to choose another file. */
class ReopenHistoryView(
    private val history: FileHistory,
    private val onChoose: () -> Unit,
    private val onOpen: (File) -> Unit,
) : VBox(6.0) {
    init {
        id = "reopenHistory"
        reload()
    }

    fun reload() {
        children.setAll(history.entries().map { entry ->
            Hyperlink(entry.file().name).apply {
                isDisable = !entry.file().exists()
                setOnAction { onOpen(entry.file()) }
            }
        })
        children += Button("…").apply {
            id = "reopenModelChooseFile"
            setOnAction { onChoose() }
        }
    }
}
