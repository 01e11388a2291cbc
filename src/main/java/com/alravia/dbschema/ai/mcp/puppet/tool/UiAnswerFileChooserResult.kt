package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * pending and openedWindowTree default to null and may be omitted; answered, chooser, windows and
 * idle must always be supplied.
 */
@AiToolModel
@Serializable
data class UiAnswerFileChooserResult(
    /** True if the chooser was answered (files selected or cancelled). */
    val answered: Boolean,

    val chooser: ChooserInfo,

    val windows: WindowsChanged,

    /** True when the EDT was idle. */
    val idle: Boolean,

    val pending: List<String>? = null,

    val openedWindowTree: List<UiGetSceneGraphResult>? = null
)
