/*
 * Carries the arguments for typing text at an address, and as ToolArguments overrides
 * returnOpenedWindowTree, which defaults to true here.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolModel
import unnamed.ToolArguments

/**
 * Only target, text and clear lack defaults, so a caller or serialized input must supply all
 * three.
 */
@AiToolModel
@Serializable
public data class UiTypeTextArguments(
    val target: Address,
    val element: String? = null,
    val text: String,
    val clear: Boolean,
    val submit: Boolean = false,
    override val returnOpenedWindowTree: Boolean = true,
) : ToolArguments
