/*
 * Describes one table in a diagram listing: its name and schema, an address to its header, its
 * bounds, its columns, the parts an address may name, and its selection and highlight state. A
 * ListedTable nests ListedColumn entries, filled only when the listing asked for columns.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * bounds covers the whole table in diagram units, while screenBounds covers only the header, which
 * is where the address points. columns stays empty unless include holds COLUMNS. address is null
 * when the pane has no id path, as DiagramListResult.diagram then is too.
 */
@AiToolModel
@Serializable
data class ListedTable(
    @AiToolDescription("Exact entity name, as an address's table takes it")
    val name: String,
    @AiToolDescription("Schema name, as an address's schema takes it; absent if none")
    val schema: String? = null,
    @AiToolDescription("Address of the table header; absent if the pane has no id path")
    val address: Address? = null,
    @AiToolDescription("Bounds of the whole table in diagram coordinates, columns included")
    val bounds: DiagramRect,
    @AiToolDescription("Screen bounds of the header, which the address resolves to; only a part of bounds")
    val screenBounds: Bounds,
    @AiToolDescription("Shown and hidden columns; empty unless include has COLUMNS")
    val columns: List<ListedColumn>,
    @AiToolDescription("Parts an address can name on this table")
    val parts: List<String>,
    @AiToolDescription("Whether the pane's selection holds it")
    val selected: Boolean,
    @AiToolDescription("Whether the pane highlights it")
    val highlighted: Boolean,
)
