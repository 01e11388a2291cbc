/*
 * Defines the serializable input of the key-press tool: a key combination string, an optional
 * control to focus first, a note kept for the log, and the switch for returning opened window
 * trees.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/**
 * Only keys lacks a default, so a decoded call must supply it. A null target leaves the key with
 * the focused window's current focus owner. element stays private to the class, like its
 * counterpart in the context-menu arguments.
 */
@AiToolModel
@Serializable
data class UiPressKeyArguments(
    @AiToolDescription("JavaFX KeyCombination, e.g. \"Ctrl+S\", \"ENTER\", \"ESCAPE\", \"Shift+Tab\". A character, such as \"Ctrl+'x'\" or a symbol no single key produces, is refused: use ui_type_text")
    val keys: String,
    @AiToolDescription("Address of the control to focus first; the focused window's focus owner by default")
    val target: Address? = null,
    @AiToolDescription("Free text for the log; not used for lookup")
    private val element: String? = null,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true,
): ToolArguments {


}
