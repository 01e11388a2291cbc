package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable

@AiToolModel
@Serializable
data class UiOpenContextMenuArguments(
    val target: Address,
    private val element: String? = null,
    val x: Double? = null,
    val y: Double? = null,
    private val returnOpenedWindowTree: Boolean = true

): ToolArguments {

    /**
     * Private flag exposed only through this override; defaults to true when the input omits it.
     */
    override fun isReturnOpenedWindowTree(): Boolean {
        return returnOpenedWindowTree
    }
}
