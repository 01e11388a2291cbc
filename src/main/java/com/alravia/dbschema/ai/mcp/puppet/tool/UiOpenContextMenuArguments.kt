/*
 * Declares the serializable input of the context-menu tool: which control to open the menu on, an
 * optional point inside it, a note kept for the log, and whether the answer carries the opened
 * windows' scene trees.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/**
 * Only target has no default, so a decoded call must supply it. x and y are separate nullable
 * fields, and the descriptions ask for them together. element is private, so outside code cannot
 * read it once the arguments are decoded. returnOpenedWindowTree fills the ToolArguments member
 * and is true by default.
 */
@AiToolModel
@Serializable
data class UiOpenContextMenuArguments(
    @AiToolDescription("Address, as ui_click takes it; a menu item or a text position is refused")
    val target: Address,
    @AiToolDescription("Free text for the log; not used for lookup")
    private val element: String? = null,
    @AiToolDescription("With y: the point to open at, in the target's coordinates from its top left, e.g. on a canvas; the center by default. Refused for diagram and web elements")
    val x: Double? = null,
    @AiToolDescription("With x: the point's vertical coordinate")
    val y: Double? = null,
    /**
     * Defaults to true when the input omits it.
     */
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true

): ToolArguments
