package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable

/** A record's level, from the most to the least severe. */
@Serializable
enum class LogLevel { FATAL, ERROR, WARN, INFO, DEBUG, TRACE }
