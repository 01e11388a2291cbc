/*
 * Serializable result of a scroll-to request: the DiagramMatchInfo found, a scrolled flag and an
 * optional WindowInfo list.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * Only clipped has a default, null.
 */
@AiToolModel
@Serializable
data class DiagramScrollToResult(
    val match: DiagramMatchInfo,
    val scrolled: Boolean,
    val clipped: List<WindowInfo>? = null,
)
