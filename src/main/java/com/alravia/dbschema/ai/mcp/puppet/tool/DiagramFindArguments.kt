/*
 * Input for finding one diagram element by its address.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Only the diagram form of Address is accepted. target has no default, so it must be given.
 */
@AiToolModel
@Serializable
data class DiagramFindArguments(
    @AiToolDescription("A diagram-form address; other forms are refused")
    val target: Address,
)
