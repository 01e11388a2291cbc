package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable

/**
 * Only keys is required when decoding; every other field has a default.
 */
@AiToolModel
@Serializable
data class UiPressKeyArguments(
    val keys: String,
    val target: Address? = null,
    private val element: String? = null,
    private val returnOpenedWindowTree: Boolean = true,
): ToolArguments {
    override fun isReturnOpenedWindowTree(): Boolean = returnOpenedWindowTree


}
