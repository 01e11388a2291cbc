package com.alravia.dbschema.ai.mcp.puppet.geometry

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** A point on the screen. */
@AiToolModel
@Serializable
data class Point(
    @AiToolDescription("Distance in pixels from the left edge of the primary screen")
    val x: Double,
    @AiToolDescription("Distance in pixels from the top edge of the primary screen")
    val y: Double,
)
