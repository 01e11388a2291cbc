/*
 * The checks run in an order where each refusal leaves everything untouched: licence, absolute
 * path, existing file, current window, and access to act on that window. Only after all of them is
 * the file loaded and a scene created for it. Each refusal throws a `ToolCallException` carrying a
 * JSON-encoded failure, `Unsupported` or `NotFound`, or an invalid-argument error for a relative
 * path.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.failure.Unsupported
import com.alravia.dbschema.ai.mcp.puppet.tool.AppOpenProjectArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.OpenedProject
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.store.ProjectLoader
import java.io.File
import javafx.scene.Scene
import javafx.stage.Window

/**
 * Opens a project file in the application's current window, loading it through [projectLoader] and
 * showing it through [createScene]. Opening a project file is licence-gated: [openAllowed] says
 * whether the licence in force allows it, and where it does not, nothing is read or opened.
 */
class AppOpenProjectTool(
    private val access: AccessChecker,
    private val currentScene: () -> Scene?,
    private val createScene: (Project, Window?) -> OfferHost,
    private val projectLoader: (Scene, File) -> ProjectLoader,
    private val openAllowed: () -> Boolean,
) : Tool2<AppOpenProjectArguments, OpenedProject> {
    override val name = "app_open_project"

    override val description = DESCRIPTION

    override fun respond(arguments: AppOpenProjectArguments): OpenedProject {
        // The licence is asked first, so a refused call reads no file and touches no window.
        if (!openAllowed()) {
            throw ToolCallException(
                "opening a project file is not allowed by the licence in force, so nothing was opened; " +
                    "a licence that allows it is needed",
                JsonCodec.encode(Unsupported.serializer(), Unsupported(listOf("a licence that allows opening project files"))),
            )
        }
        val file = File(arguments.path)
        // A relative path such as `proj.dbs` is rejected rather than resolved against the working
        // directory.
        if (!file.isAbsolute) {
            throw ToolErrors.invalidArgument("the path argument of tool \"$name\" takes an absolute path, and \"${arguments.path}\" is not one")
        }
        // `isFile` is false both for a missing path and for a directory; either is reported as
        // `NotFound`, with the path as selector.
        if (!file.isFile) {
            throw ToolCallException("no project file is at \"${file.path}\"", JsonCodec.encode(NotFound.serializer(), NotFound(selector = file.path)))
        }
        val scene = currentScene() ?: throw ToolCallException(
            "no window of the application is current, so there is none to open the project in",
            JsonCodec.encode(NotFound.serializer(), NotFound(selector = "the current window")),
        )
        // Access is checked only after the path checks, against the window the project will open
        // in.
        access.check(scene.window, AccessMode.ACT)
        // The loader is bound to both the scene and the file; reading its `project` yields the
        // loaded project.
        val project = projectLoader(scene, file).project
        // The new scene is created with the current window passed along.
        createScene(project, scene.window)
        // Because the path was already absolute, `absolutePath` gives back the same path the
        // caller sent.
        return OpenedProject(project.name, file.absolutePath)
    }

    companion object {
        /**
         * There is no closing period, because `videoDescription` adds one before appending its own
         * sentence.
         */
        private const val DESCRIPTION =
            "Opens a project file in the application's current window, as File > Open does, and answers the project's " +
                "name and the path it was opened from. Opening a project file is a feature of the paid editions: where " +
                "the licence in force does not allow it, the call is refused as UNSUPPORTED and nothing is read or opened"

        /** The description while video is enabled: the same action, which a recording shows as the window's change. */
        fun videoDescription(): String =
            "$DESCRIPTION. While a video session records, the frames show the window changing to the project; no file " +
                "chooser is shown"
    }
}
