/*
 * Shared (Scene, File) function that delegates to SceneProjectLoader.loadProject and returns the
 * resulting ProjectLoader as is.
 */
package unnamed

import com.alravia.dbschema.schema.store.ProjectLoader

import java.io.File

import javafx.scene.Scene

internal class ProjectSilentLoader private constructor() : (Scene, File) -> ProjectLoader {

    fun loadProjectSilently2(scene: Scene, file: File): ProjectLoader {
        return SceneProjectLoader.loadProject(scene, file)
    }

    override fun invoke(scene: Scene, file: File): ProjectLoader {
        return this.loadProjectSilently2(scene, file)
    }

    companion object {
        /**
         * Single shared instance; the private constructor leaves this field as the only way to
         * obtain one.
         */
        @JvmField
        val INSTANCE = ProjectSilentLoader()
    }
}
