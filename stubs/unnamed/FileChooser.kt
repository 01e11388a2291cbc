// Stand-in for the host application's class FileChooser, its sample files and guarded tasks.
package unnamed

import java.io.File
import javafx.concurrent.Task
import javafx.scene.control.MenuItem

object FileChooser {
    private fun samplesDir(): File = AppDirs.appDir().resolve("samples")

    /** The sample database of [name], a SQLite database file. */
    fun sampleFile(name: String): File = samplesDir().resolve("$name.sqlite")

    /** The sample projects there are. */
    fun samples(): List<File> = samplesDir().listFiles { file -> file.isFile }?.sortedBy { it.name } ?: emptyList()

    /** A menu item for each of [files] that calls [onChoose] with it. */
    fun menuItems(files: List<File>, onChoose: (File) -> Unit): List<MenuItem> =
        files.map { file -> MenuItem(file.nameWithoutExtension).apply { setOnAction { onChoose(file) } } }

    /** A task of [factory] for [action], or null while [isBlocked]. */
    fun guardedTask(action: () -> Unit, isBlocked: () -> Boolean, factory: (() -> Unit) -> Task<*>): Task<*>? =
        if (isBlocked()) null else factory(action)
}
