package com.alravia.dbschema.ai.mcp.puppet.scene

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart
import kotlinx.serialization.Serializable
import unnamed.AiToolModel
import unnamed.RowRef
import unnamed.RowSerializer

/**
 * Hint naming a cell target: the view, the row, and optionally the column and
 * the part of the cell.
 */
@Serializable
@AiToolModel
data class CellHint(
    /** View id the target lives in. */
    val view: String,
    /** Row in that view the caller is targeting. */
    @Serializable(with = RowSerializer::class)
    val row: RowRef,
    /** Column id. Optional. */
    val column: String? = null,
    /** Which part of the cell is meant. Optional. */
    val part: AddressPart? = null
)
