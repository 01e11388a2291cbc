/*
 * One shape of a diagram listing, known by the first line of its text, with its bounds and
 * selection state.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * A shape whose first text line is blank gets no address, even on a pane with an id path, because
 * text is what an address matches on.
 */
@AiToolModel
@Serializable
data class ListedShape(
    @AiToolDescription("First line of the text, as an address's shape takes it")
    val text: String,
    @AiToolDescription("Address of the shape; absent if the pane has no id path or the first line is blank")
    val address: Address? = null,
    @AiToolDescription("Bounds in diagram coordinates")
    val bounds: DiagramRect,
    val screenBounds: Bounds,
    @AiToolDescription("Whether the pane's selection holds it")
    val selected: Boolean,
    @AiToolDescription("Whether the pane highlights it")
    val highlighted: Boolean,
)
