package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import kotlinx.serialization.Serializable
import unnamed.AiToolModel
import unnamed.ToolArguments

/**
 * Only target is required; x and y stay null unless given, and clickCount defaults to 1 with the
 * primary button.
 */
@AiToolModel
@Serializable
data class UiClickArguments(
    val target: Address,
    /** Optional element name. */
    val element: String? = null,
    val button: ClickButton = ClickButton.PRIMARY,
    /** Number of clicks: 1 for single, 2 for double, etc. */
    val clickCount: Int = 1,
    /** Optional modifier keys held during the click. */
    val modifiers: List<Modifier>? = null,
    val x: Double? = null,
    val y: Double? = null,
    override val returnOpenedWindowTree: Boolean = true
) : ToolArguments
