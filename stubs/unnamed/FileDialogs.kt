// Stand-in for the host application's class FileDialogs.
package unnamed

import java.io.File
import javafx.scene.Scene
import javafx.stage.FileChooser

object FileDialogs {
    /** Asks for a file to open, or null when cancelled. */
    fun chooseFile(scene: Scene?, title: String, vararg filters: FileFilterType): File? {
        val chooser = FileChooser()
        chooser.title = title
        chooser.extensionFilters.addAll(filters.map { FileChooser.ExtensionFilter(it.description, *it.patterns) })
        return chooser.showOpenDialog(scene?.window)
    }
}
