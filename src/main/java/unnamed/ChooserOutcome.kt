package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged

/** What the call reports once the chooser is answered and the application is idle. */
internal class ChooserOutcome(
    val changes: WindowsChanged,
    /** The tree of the windows the answer opened, when the call asked for it. */
    val openedWindows: List<UiGetSceneGraphResult>?,
)
