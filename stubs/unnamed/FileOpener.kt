// Stand-in for the host application's class FileOpener.
package unnamed

import java.awt.Desktop
import java.io.File
import java.net.URI
import javafx.scene.Scene

object FileOpener {
    private val history = FileHistory("projects")

    /** The projects last opened. */
    fun history(): FileHistory = history

    /** Opens [file] with the program the desktop gives for it. */
    fun open(file: File) = desktop { it.open(file) }

    /** Opens [url] in the browser. */
    fun openUrl(scene: Scene, url: String) = desktop { it.browse(URI(url)) }

    private fun desktop(action: (Desktop) -> Unit) {
        check(Desktop.isDesktopSupported()) { "this desktop opens no files or pages" }
        Thread({ action(Desktop.getDesktop()) }, "desktop").apply { isDaemon = true }.start()
    }
}
