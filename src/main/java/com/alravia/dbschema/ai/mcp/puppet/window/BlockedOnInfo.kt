package com.alravia.dbschema.ai.mcp.puppet.window

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** What a call waits on: a window it sat under, or a file chooser. */
@AiToolModel
@Serializable
data class BlockedOnInfo(
    @AiToolDescription("The window the call waits under, by its id, or its title in quotes where it has none; the action finishes when it closes. Absent if chooser is set")
    val window: String? = null,
    @SerialName("entry")
    @AiToolDescription("That window in full, where windows.opened does not list it; absent otherwise")
    val windowInfo: WindowInfo? = null,
    @AiToolDescription("The file or directory chooser the call waits on, which shows no window; answer it with ui_answer_file_chooser. Absent if window is set")
    val chooser: ChooserInfo? = null,
)
