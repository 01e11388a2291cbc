package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** What diagram_list lists. */
@AiToolModel
@Serializable
enum class DiagramElements { TABLES, COLUMNS, RELATIONS, GROUPS, CALLOUTS, SHAPES }
