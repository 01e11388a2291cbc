package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/** The arguments of ui_fill_form. */
@AiToolModel
@Serializable
data class UiFillFormArguments(
    @AiToolDescription("The fields to fill, in order: a text control is typed into as ui_type_text types, a ComboBox or ChoiceBox gets the item value names, as ui_select_item selects it")
    val fields: List<FormField>,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true,
) : ToolArguments
