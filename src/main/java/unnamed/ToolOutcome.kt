package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged

/** What followed an action: the windows, whether the application went idle, and the scene of a window it opened. */
data class ToolOutcome(
    val windows: WindowsChanged,
    val idle: Boolean,
    val pending: List<String>?,
    val openedWindowTree: List<UiGetSceneGraphResult>?,
)
