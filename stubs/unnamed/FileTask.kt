// Stand-in for the host application's class FileTask.
package unnamed

import java.io.File
import javafx.scene.Scene

/** Opens the project of [file] in a window of its own, leaving [scene]'s window for it. */
class FileTask(scene: Scene, file: File) : SceneImageTask(scene, file) {
    override fun succeeded() {
        FileOpener.history().add(file)
        OfferHost.open(value.project, file)
        scene.window?.hide()
    }

    override fun failed() {
        ChatDialogs(FileTask::class, this).showError(scene, exception.localizedMessage, exception)
    }
}
