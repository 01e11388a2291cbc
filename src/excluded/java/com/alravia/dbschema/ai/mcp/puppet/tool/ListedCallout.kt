package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * Text, both bounds and both flags are required. Only address may be omitted, and it decodes to
 * null when absent.
 */
@AiToolModel
@Serializable
data class ListedCallout(
    val text: String,
    val address: Address? = null,
    val bounds: DiagramRect,
    val screenBounds: Bounds,
    val selected: Boolean,
    val highlighted: Boolean,
)
