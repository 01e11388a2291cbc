/*
 * Chooses which element kinds a diagram listing returns, and from which pane.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * include defaults to all six DiagramElements. [COLUMNS] alone fills no columns, while [TABLES,
 * COLUMNS] lists the tables with their columns. A null diagram means the active pane.
 */
@AiToolModel
@Serializable
data class DiagramListArguments(
    @AiToolDescription("What to list; COLUMNS are listed inside their tables, so they need TABLES beside them. Everything by default")
    val include: List<DiagramElements> = DiagramElements.entries,
    @AiToolDescription("Id path of the diagram pane to list; the active diagram by default, which must be on screen")
    val diagram: String? = null,
)
