package com.alravia.dbschema.ai.mcp.puppet.scene

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** Addresses a [part] of the node with the given [id]. */
@Serializable
@AiToolModel
data class PartAddress(
    @AiToolDescription("The id path of the node the part belongs to, to copy into a target's id")
    val id: String,

    @AiToolDescription("The part, to copy into a target's part")
    val part: AddressPart,
)
