package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** How ui_select_item selected the item: clicked in the control's popup, or through its selection model. */
@AiToolModel
@Serializable
enum class SelectedThrough { POPUP, SELECTION_MODEL }
