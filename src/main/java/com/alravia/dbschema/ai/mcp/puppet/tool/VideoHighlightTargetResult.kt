package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_highlight_target. */
@AiToolModel
@Serializable
data class VideoHighlightTargetResult(
    @AiToolDescription("Where target is on screen, as it was highlighted")
    val bounds: Bounds,
)
