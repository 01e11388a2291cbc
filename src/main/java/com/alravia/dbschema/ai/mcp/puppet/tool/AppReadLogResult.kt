/*
 * Answer to a log read, pairing the records kept with how many matched.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * With limit 100 and 250 matches: 100 records, total 250, truncated true.
 */
@AiToolModel
@Serializable
data class AppReadLogResult(
    @AiToolDescription("Matching records, newest first")
    val records: List<LogRecord>,
    @AiToolDescription("Number of matching records before limit was applied")
    val total: Int,
    @AiToolDescription("Whether limit left matching records out")
    val truncated: Boolean,
)
