package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** One statement of a script run, in the order it ran. */
@AiToolModel
@Serializable
data class SqlStatementInfo(
    @AiToolDescription("The statement's text")
    val sql: String,
    @AiToolDescription("Rows it inserted, updated or deleted; absent for a query or a failure")
    val rowsModified: Int? = null,
    @AiToolDescription("Why it failed; absent where it ran")
    val error: String? = null,
)
