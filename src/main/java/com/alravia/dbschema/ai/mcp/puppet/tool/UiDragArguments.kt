package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/** The arguments of ui_drag. */
@AiToolModel
@Serializable
data class UiDragArguments(
    @AiToolDescription("Address of where the button is pressed; a menu item or a text position is refused")
    val from: Address,
    @AiToolDescription("Address of where the button is let go, or the drop lands; in the window of from")
    val to: Address,
    @AiToolDescription("Free text for the log; not used for lookup")
    val element: String? = null,
    @AiToolDescription("Keys held for the whole drag, from the press to the release or the drop; a drag-and-drop copies or links with them as the platform does")
    val modifiers: List<Modifier>? = null,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true,
) : ToolArguments
