// Stand-in for the host application's class SceneImageTask.
package unnamed

import com.alravia.dbschema.schema.store.ProjectLoader
import java.io.File
import javafx.concurrent.Task
import javafx.scene.Scene

/** Loads the project of [file] for [scene]. */
open class SceneImageTask(protected val scene: Scene, protected val file: File) : Task<ProjectLoader>() {
    override fun call(): ProjectLoader = ProjectLoader(file)
}
