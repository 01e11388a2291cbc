package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The drawn cursor of a video session: its size and where it starts. */
@AiToolModel
@Serializable
data class CursorOptions(
    @AiToolDescription("The drawn cursor's height in logical pixels, above 0; 32 when left out")
    val size: Double? = null,
    @AiToolDescription("Where the drawn cursor starts, in logical screen coordinates; the canvas center when left out")
    val position: Point? = null,
)
