package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel
import unnamed.ToolArguments

/**
 * Mirrors UiAnswerFileChooserArguments, adding caption and captionMs; captionMs defaults to 2000.
 */
@AiToolModel
@Serializable
data class UiAnswerFileChooserVideoArguments(
    val paths: List<String>? = null,
    val cancel: Boolean = false,
    val caption: String? = null,
    val captionMs: Long = 2000,
    override val returnOpenedWindowTree: Boolean = true
) : ToolArguments
