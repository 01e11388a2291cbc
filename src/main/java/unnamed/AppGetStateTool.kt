/*
 * Each call builds a fresh snapshot by polling every supplier and the idle probe. Nothing is
 * cached between calls.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.AppGetStateArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.AppGetStateResult

/** Reports the application's state: version, video, idle, windows, connection and project. */
class AppGetStateTool(
    private val videoEnabled: Boolean,
    private val idle: TaskSpec,
    private val windows: WindowRegistry,
    private val activeConnection: () -> OfferHost?,
    private val projectName: () -> String?,
    private val projectModified: () -> Boolean,
    private val appVersion: () -> String,
) : Tool2<AppGetStateArguments, AppGetStateResult> {
    override val name = "app_get_state"

    override val description =
        "Reports the application's state: its version, whether the video tools are on, whether it is idle and " +
            "what still runs if not, the windows showing, the active database connection, and the open " +
            "project's name and whether it has unsaved changes"

    override fun respond(arguments: AppGetStateArguments): AppGetStateResult {
        // A single probe supplies both `idle` and `pending`, so the two always agree.
        val probe = idle.probe()
        // `pending` is null, not an empty list, when idle. `connection` is the `dbId` and URL
        // joined by a space, and null when the active host, its project or its connector is
        // missing.
        return AppGetStateResult(
            version = appVersion(),
            videoEnabled = videoEnabled,
            idle = probe.isEmpty,
            pending = probe.pending.map { it.toString() }.ifEmpty { null },
            windows = windows.inventory(),
            connection = activeConnection()?.project?.connector?.let { "${it.dbId} ${it.url}" },
            projectName = projectName(),
            projectModified = projectModified(),
        )
    }
}
