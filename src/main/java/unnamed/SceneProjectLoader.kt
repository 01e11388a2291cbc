package unnamed

import com.alravia.dbschema.schema.store.ProjectLoader

import java.io.File

import javafx.scene.Scene

object SceneProjectLoader {

    /**
     * Loads the project from the provided file by running the task synchronously.
     *
     * @param projectFile Project file.
     * @return the resulting ProjectLoader.
     */
     fun loadProject (scene: Scene, projectFile: File): ProjectLoader {
        val task = SceneSaveTask(scene, projectFile)
        // The task is run directly on the calling thread, not handed to an executor.
        task.run()
        // A result of any other type throws ClassCastException.
        return task.get() as ProjectLoader
    }
}
