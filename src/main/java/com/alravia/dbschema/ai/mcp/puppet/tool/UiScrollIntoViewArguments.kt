package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of ui_scroll_into_view. */
@AiToolModel
@Serializable
data class UiScrollIntoViewArguments(
    @SerialName("target")
    @AiToolDescription("Address of a node, a docked pane's tab (selects the pane) or a cell (materializes its row); other forms are refused")
    val address: Address,
    @AiToolDescription("Free text for the log; not used for lookup")
    val element: String? = null,
)
