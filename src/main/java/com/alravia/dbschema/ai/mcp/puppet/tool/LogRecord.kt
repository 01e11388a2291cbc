/*
 * One log entry as returned by a log read, split into time, level, logger, thread and message
 * where the line could be parsed.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * A line that failed to parse still yields a record: timestampUtc, level and thread are null,
 * logger is "unparsed" and message holds the raw line.
 */
@AiToolModel
@Serializable
data class LogRecord(
    @AiToolDescription("Log time in UTC; absent for an unparsed line")
    val timestampUtc: String? = null,
    @AiToolDescription("Level; absent for an unparsed line or an unknown level")
    val level: LogLevel? = null,
    @AiToolDescription("Logger name; \"unparsed\" for an unparsed line")
    val logger: String,
    @AiToolDescription("Thread name; absent for an unparsed line")
    val thread: String? = null,
    @AiToolDescription("Message; the raw line for an unparsed line")
    val message: String,
    @AiToolDescription("Id of the dialog open when the record was logged; absent if none, or untracked")
    val dialog: String? = null,
    @AiToolDescription("The record's exception; absent if none")
    val exception: LogException? = null,
)
