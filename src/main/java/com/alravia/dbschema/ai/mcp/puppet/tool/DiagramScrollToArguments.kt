/*
 * Serializable argument record that carries the Address of the diagram element to scroll to.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class DiagramScrollToArguments(
    val target: Address,
)
