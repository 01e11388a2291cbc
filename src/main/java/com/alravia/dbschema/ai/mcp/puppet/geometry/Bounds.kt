package com.alravia.dbschema.ai.mcp.puppet.geometry

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** A rectangle on screen. */
@AiToolModel
@Serializable
data class Bounds(
    @AiToolDescription("Distance in pixels from the left edge of the primary screen")
    val x: Double,
    @AiToolDescription("Distance in pixels from the top edge of the primary screen")
    val y: Double,
    @AiToolDescription("Width in pixels")
    val width: Double,
    @AiToolDescription("Height in pixels")
    val height: Double,
)
