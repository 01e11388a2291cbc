package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/** The arguments of ui_invoke_action: target or path names the control to fire. */
@AiToolModel
@Serializable
data class UiInvokeActionArguments(
    @AiToolDescription("Id path of the control, which is its action id, e.g. \"title-bar file-open\"; reaches menu items, tabs and menu buttons too. Give target or path, not both")
    val target: Address? = null,
    @AiToolDescription("Free text for the log; not used for lookup")
    val element: String? = null,
    @AiToolDescription("For a menu item without an id: its labels from the root, as ui_list_menus reports them in the item's address, e.g. [\"File\", \"Reopen\", \"sakila.dbs\"]. Give target or path, not both")
    val path: List<String>? = null,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true,
) : ToolArguments
