// Stand-in for the host application's class BackgroundTask.
package unnamed

import javafx.concurrent.Task
import javafx.scene.Scene

/** Runs [action] for [scene] once the task's turn comes, on the application thread. */
class BackgroundTask(private val scene: Scene, private val action: () -> Unit) : Task<Unit>() {
    override fun call() {}

    override fun succeeded() = action()
}
