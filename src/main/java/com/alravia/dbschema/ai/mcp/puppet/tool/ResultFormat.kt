package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel
import unnamed.OutputFormat

/** How sql_read_result gives the rows: as text, as a Markdown table, or as JSON objects; [a] writes the text forms. */
@AiToolModel
@Serializable
enum class ResultFormat(val outputFormat: OutputFormat) { TEXT(OutputFormat.TEXT), MARKDOWN(OutputFormat.MD), JSON(OutputFormat.JSON) }
