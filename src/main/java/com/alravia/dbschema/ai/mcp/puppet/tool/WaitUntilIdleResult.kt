/*
 * Carries wait_until_idle's answer: whether the application settled, what was still running if it
 * did not, and a snapshot of the windows with any modal window or chooser in the way.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * pending, modalInTheWay and chooserInTheWay default to null, so an idle answer with nothing
 * blocking sets only idle, waitedMillis and windows.
 */
@AiToolModel
@Serializable
data class WaitUntilIdleResult(
    @AiToolDescription("Whether the application went idle within the wait; if false, pending says what still ran")
    val idle: Boolean,
    @AiToolDescription("What still ran when the wait ended; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Milliseconds waited")
    val waitedMillis: Long,
    @AiToolDescription("The windows showing")
    val windows: List<WindowInfo>,
    @AiToolDescription("The topmost modal window; absent if none")
    val modalInTheWay: WindowInfo? = null,
    @AiToolDescription("The file or directory chooser the app waits on; absent if none")
    val chooserInTheWay: ChooserInfo? = null,
)
