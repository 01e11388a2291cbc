/*
 * One column as listed inside a ListedTable, with its address, visibility, row bounds and name
 * path.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * address is null for a hidden column or a pane without an id path, and bounds is null when there
 * is no row. For a nested column, structure runs from the outer name inward, e.g. ["address",
 * "city"].
 */
@AiToolModel
@Serializable
data class ListedColumn(
    @AiToolDescription("Exact column name")
    val name: String,
    @AiToolDescription("Address of the column's name cell; absent if the column is hidden or the pane has no id path")
    val address: Address? = null,
    @AiToolDescription("Whether the diagram hides it; a hidden column is reached through its table's MORE_COLUMNS part")
    val hidden: Boolean,
    @AiToolDescription("Bounds of its row in diagram coordinates; absent if it has no row")
    val bounds: DiagramRect? = null,
    @AiToolDescription("Names from the top-level column down to this one, as an address's column takes them")
    val structure: List<String>,
)
