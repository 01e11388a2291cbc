/*
 * Describes one click request: which addressed element to press, with which button, how many
 * times, with which held modifier keys, and optionally at which point inside it. Only target is
 * required, since every other field has a default.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/**
 * x and y are both nullable and meant as a pair, so leaving both null clicks the target's center;
 * clickCount 2 asks for a double click.
 */
@AiToolModel
@Serializable
data class UiClickArguments(
    @AiToolDescription("Address of what to click; a menu item or a text position is refused, naming what to do instead")
    val target: Address,
    @AiToolDescription("Free text for the log; not used for lookup")
    val element: String? = null,
    val button: ClickButton = ClickButton.PRIMARY,
    @AiToolDescription("1 for a click, 2 for a double click")
    val clickCount: Int = 1,
    /** Optional modifier keys held during the click. */
    val modifiers: List<Modifier>? = null,
    @AiToolDescription("With y: a point in the target's coordinates from its top left, e.g. on a canvas; the center by default. Refused for diagram and web elements")
    val x: Double? = null,
    @AiToolDescription("With x: the point's vertical coordinate")
    val y: Double? = null,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true
) : ToolArguments
