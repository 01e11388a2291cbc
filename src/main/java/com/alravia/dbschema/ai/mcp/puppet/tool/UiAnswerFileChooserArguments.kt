package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel
import unnamed.ToolArguments

@AiToolModel
@Serializable
data class UiAnswerFileChooserArguments(
    /** File paths to select in the open file chooser, in order. */
    val paths: List<String>? = null,
    /** Set to true to dismiss the chooser instead of choosing files. */
    val cancel: Boolean = false,
    override val returnOpenedWindowTree: Boolean = true
) : ToolArguments {

    /**
     * Maps field for field; caption stays null and captionMs keeps its 2000 default, since this
     * type has neither.
     */
    fun toVideoArguments(): UiAnswerFileChooserVideoArguments =
        UiAnswerFileChooserVideoArguments(
            paths = paths,
            cancel = cancel,
            returnOpenedWindowTree = returnOpenedWindowTree
        )
}
