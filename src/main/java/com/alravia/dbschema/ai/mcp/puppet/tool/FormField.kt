package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * One field edit: [target] names the field, [element] optionally picks the control to write,
 * and [value] is the string to write.
 */
@AiToolModel
@Serializable
data class FormField(
    val target: Address,
    val element: String? = null,
    val value: String,
)
