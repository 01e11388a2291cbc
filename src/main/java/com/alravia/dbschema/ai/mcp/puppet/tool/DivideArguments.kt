package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** Arguments of a two-number division: left divided by right. */
@AiToolModel
@Serializable
data class DivideArguments(val left: Int, val right: Int)
