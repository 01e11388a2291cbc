package com.alravia.dbschema.ai.mcp.puppet.geometry

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** Rectangle given by its position and size, on the diagram page. */
@AiToolModel
@Serializable
data class DiagramRect(val x: Double, val y: Double, val width: Double, val height: Double)
