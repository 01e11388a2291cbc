package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/** The arguments of ui_close_window. */
@AiToolModel
@Serializable
data class UiCloseWindowArguments(
    @SerialName("window")
    @AiToolDescription("Window id, as ui_list_windows lists it")
    val windowId: String,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true,
) : ToolArguments
