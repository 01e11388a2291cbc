/*
 * Exception attached to a log record: a class name plus an optional message and stack trace.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Only className is required; the other two default to null.
 */
@AiToolModel
@Serializable
data class LogException(
    val className: String,
    @AiToolDescription("Exception message; absent if none")
    val message: String? = null,
    @AiToolDescription("Stack trace as text; absent if none")
    val stacktrace: String? = null,
)
