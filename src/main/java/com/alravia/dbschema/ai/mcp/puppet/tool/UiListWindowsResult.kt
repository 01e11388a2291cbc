/*
 * Answers a window listing with every showing window in the order it was shown, plus the modal
 * window and file chooser that would block further calls, each null when absent.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * modalInTheWay and chooserInTheWay default to null, so a payload without them still decodes,
 * while windows has no default and must always be present.
 */
@AiToolModel
@Serializable
data class UiListWindowsResult(
    @AiToolDescription("Showing windows, in the order they were shown")
    val windows: List<WindowInfo>,
    @AiToolDescription("The topmost modal window; absent if none. A call is refused while a modal window blocks the window it aims at, or, aiming at no window, while any modal window shows. APPLICATION_MODAL blocks the windows shown before it, WINDOW_MODAL its owner window hierarchy; neither blocks itself, later modal windows, or their popups and owned windows")
    val modalInTheWay: WindowInfo? = null,
    @AiToolDescription("The file or directory chooser the app waits on; absent if none. While set, a call that changes the screen is refused until ui_answer_file_chooser answers it; a read-only call follows the modalInTheWay rule")
    val chooserInTheWay: ChooserInfo? = null,
)
