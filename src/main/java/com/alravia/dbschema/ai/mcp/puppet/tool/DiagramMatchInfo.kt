/*
 * Serializable record of one diagram element matched by address: its diagram-coordinate rectangle
 * and screen bounds, a click point, and its visibility, clickability, selection, zoom and routing
 * state; DiagramScrollToResult returns it as its match.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.diagram.DiagramElementKind
import com.alravia.dbschema.ai.mcp.puppet.diagram.RoutingStatus
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * Only reason has a default, null; every other field must be supplied when constructing it.
 */
@AiToolModel
@Serializable
data class DiagramMatchInfo(
    val kind: DiagramElementKind,
    val name: String,
    val modelBounds: DiagramRect,
    val screenBounds: Bounds,
    val clickPoint: Point,
    val visible: Boolean,
    val clickable: Boolean,
    val reason: String? = null,
    val selected: Boolean,
    val highlighted: Boolean,
    val zoom: Double,
    val routing: RoutingStatus,
    val address: Address,
)
