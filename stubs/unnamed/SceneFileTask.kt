// Stand-in for the host application's class SceneFileTask.
package unnamed

import java.io.File
import java.io.FileNotFoundException
import javafx.concurrent.Task

/** Work of [owner]'s window on [file]: checks that the file is there, then runs [runOnScene] on the application thread. */
abstract class SceneFileTask(private val owner: OfferHost, protected val file: File) : Task<Unit>() {
    override fun call() {
        if (!file.exists()) throw FileNotFoundException(file.path)
    }

    override fun succeeded() = runOnScene(owner)

    override fun failed() = owner.dialogs().showException(owner, exception)

    abstract fun runOnScene(owner: OfferHost)
}
