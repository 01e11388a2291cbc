package unnamed

import java.io.File
import javafx.scene.Scene

/**
 * A [SceneImageTask] for [scene] and [file] whose success and failure hooks do nothing.
 */
internal class SceneSaveTask(scene: Scene, file: File) :
    SceneImageTask(scene, file) {

    /**
     * Empty, so nothing runs here when the task succeeds or fails.
     */
    override fun succeeded() {}

    override fun failed() {}

}
