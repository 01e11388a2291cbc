/*
 * Listing of one diagram pane: its tables, relations, groups, callouts and shapes, plus the pane's
 * zoom and line-routing status. Every element list is non-null and required.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.diagram.RoutingStatus
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * When diagram is null, no listed element carries an address. At zoom 2.0, a table 100 diagram
 * units wide spans 200 screen pixels.
 */
@AiToolModel
@Serializable
data class DiagramListResult(
    @AiToolDescription("Id path of the diagram pane listed, as an address's diagram takes it; absent if no id names it, and then nothing listed has an address")
    val diagram: String? = null,
    val tables: List<ListedTable>,
    val relations: List<ListedRelation>,
    val groups: List<ListedGroup>,
    val callouts: List<ListedCallout>,
    val shapes: List<ListedShape>,
    @AiToolDescription("Zoom of the pane: screen pixels per diagram unit")
    val zoom: Double,
    @AiToolDescription("Whether the relation lines are drawn; a relation has a line to click once this reads CONNECTED_ALL or CONNECTED_SOME")
    val routing: RoutingStatus,
)
