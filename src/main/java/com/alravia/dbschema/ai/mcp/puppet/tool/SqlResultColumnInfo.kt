/*
 * Name and type of one result column.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * type is a ValueType name carried as plain text, not as an enum.
 */
@AiToolModel
@Serializable
data class SqlResultColumnInfo(
    val name: String,
    @AiToolDescription("ValueType name, e.g. VARCHAR, INTEGER, TIMESTAMP")
    val type: String,
)
