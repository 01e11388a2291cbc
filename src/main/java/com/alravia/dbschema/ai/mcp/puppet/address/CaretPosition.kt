/*
 * Carries a caret as a 1-based line and column, which Address copies into a Caret unchanged.
 */
package com.alravia.dbschema.ai.mcp.puppet.address

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class CaretPosition(
    @AiToolDescription("1-based line")
    val line: Int,
    @AiToolDescription("1-based column")
    val column: Int,
)
