/*
 * Holds a half-open range: from 4 and to 7 covers three characters, and from equal to to is empty.
 */
package com.alravia.dbschema.ai.mcp.puppet.address

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class SelectionRange(
    @AiToolDescription("0-based offset of the first character")
    val from: Int,
    @AiToolDescription("Offset past the last character; equal to from for an empty range")
    val to: Int,
)
