/*
 * Filter for reading the application log: age window, minimum level, record count and message
 * substring, each optional.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * The defaults give the newest 100 records of any level and age. A limit of 5000 reads as 3000.
 */
@AiToolModel
@Serializable
data class AppReadLogArguments(
    @AiToolDescription("Only records from the last sinceMs milliseconds; all by default")
    val sinceMs: Long? = null,
    @AiToolDescription("Minimum level; all levels by default")
    val level: LogLevel? = null,
    @AiToolDescription("Max records, newest first; capped at 3000")
    val limit: Int = 100,
    @AiToolDescription("Case-insensitive substring of the message or of the exception's message")
    val contains: String? = null,
)
