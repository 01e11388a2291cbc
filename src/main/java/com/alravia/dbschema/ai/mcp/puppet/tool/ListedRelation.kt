/*
 * One foreign-key relation of a diagram listing, named by its owning table, referenced table and
 * key.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * toTable is null when the referenced table lies outside the model. address points at the
 * relation's line and is null when the pane has no id path.
 */
@AiToolModel
@Serializable
data class ListedRelation(
    @AiToolDescription("Table that owns the foreign key")
    val fromTable: String,
    @AiToolDescription("Table the foreign key references; absent if it is not in the model")
    val toTable: String? = null,
    @AiToolDescription("Name of the foreign key, as an address's relation takes it")
    val foreignKey: String,
    @AiToolDescription("Whether the foreign key's columns are part of the owning table's primary key")
    val identifying: Boolean,
    @AiToolDescription("Address of the relation's line; absent if the pane has no id path")
    val address: Address? = null,
)
