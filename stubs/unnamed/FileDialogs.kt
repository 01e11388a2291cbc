// Stand-in for the host application's class FileDialogs.
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserKind
import java.io.File
import javafx.scene.Scene
import javafx.stage.FileChooser

/** The application's file choosers: the platform's dialog, or while the puppet runs, the chooser hook that ui_answer_file_chooser answers. */
object FileDialogs {
    /** Asks for a file to open, or null when cancelled. */
    fun chooseFile(scene: Scene?, title: String, vararg filters: FileFilterType): File? {
        if (puppetRuns()) return AppContainer.clockSource.show(ChooserKind.OPEN, title)?.firstOrNull()
        val chooser = FileChooser()
        chooser.title = title
        chooser.extensionFilters.addAll(filters.map { FileChooser.ExtensionFilter(it.description, *it.patterns) })
        return chooser.showOpenDialog(scene?.window)
    }

    /** Asks for the file to save [request] to, starting at its file where it has one; null when cancelled. */
    fun chooseSaveFile(request: SaveRequest): File? {
        if (puppetRuns()) return AppContainer.clockSource.show(ChooserKind.SAVE, request.title)?.firstOrNull()
        val chooser = FileChooser()
        chooser.title = request.title
        request.file?.let {
            chooser.initialDirectory = it.parentFile
            chooser.initialFileName = it.name
        }
        return chooser.showSaveDialog(request.window)
    }

    /** Whether the puppet's MCP server runs: its launcher keeps its URL in the system property `puppet.url`. */
    private fun puppetRuns(): Boolean = System.getProperty("puppet.url") != null
}
