/*
 * Input for reading rows from the result of an SQL or query editor.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * The explicit SerialName keys pin the JSON field names, so renaming a property leaves the input
 * unchanged. offset 200 with limit 100 asks for rows 200 through 299.
 */
@AiToolModel
@Serializable
data class SqlReadResultArguments(
    @SerialName("editor")
    @AiToolDescription("Id path of an SQL or query editor, or of one of its result panes; the active SQL editor by default, which must be on screen")
    val editor: String? = null,
    @SerialName("format")
    @AiToolDescription("How the rows come: TEXT or MARKDOWN as text rows, JSON as rowObjects")
    val format: ResultFormat = ResultFormat.TEXT,
    @SerialName("offset")
    @AiToolDescription("Index of the first row to read, 0-based")
    val offset: Int = 0,
    @SerialName("limit")
    @AiToolDescription("How many rows to read at most")
    val limit: Int = 100,
)
