/*
 * One group of a diagram listing, with its bounds in diagram and screen coordinates and its
 * selection and highlight state.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * All fields but address are required. address is null exactly when the pane has no id path, the
 * same case in which DiagramListResult.diagram is null.
 */
@AiToolModel
@Serializable
data class ListedGroup(
    @AiToolDescription("Exact group name, as an address's group takes it")
    val name: String,
    @AiToolDescription("Address of the group; absent if the pane has no id path")
    val address: Address? = null,
    @AiToolDescription("Bounds in diagram coordinates")
    val bounds: DiagramRect,
    val screenBounds: Bounds,
    @AiToolDescription("Whether the pane's selection holds it")
    val selected: Boolean,
    @AiToolDescription("Whether the pane highlights it")
    val highlighted: Boolean,
)
