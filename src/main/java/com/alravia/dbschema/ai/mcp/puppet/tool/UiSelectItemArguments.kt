package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/** The arguments of ui_select_item: value or index for a ComboBox or ChoiceBox, check and uncheck for a CheckComboBox. */
@AiToolModel
@Serializable
data class UiSelectItemArguments(
    @AiToolDescription("Address of a ComboBox, ChoiceBox or CheckComboBox")
    val target: Address,
    @AiToolDescription("Free text for the log; not used for lookup")
    val element: String? = null,
    @AiToolDescription("Display text of the item to select")
    val value: String? = null,
    @AiToolDescription("0-based index of the item to select; with value, picks one of the items that share it")
    val index: Int? = null,
    @AiToolDescription("For a CheckComboBox: display texts of the items to check")
    val check: List<String>? = null,
    @AiToolDescription("For a CheckComboBox: display texts of the items to uncheck")
    val uncheck: List<String>? = null,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true,
) : ToolArguments
