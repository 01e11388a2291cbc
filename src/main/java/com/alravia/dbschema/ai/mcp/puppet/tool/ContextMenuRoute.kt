package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The route that opened a context menu in ui_open_context_menu. */
@AiToolModel
@Serializable
enum class ContextMenuRoute { CONTEXT_MENU_EVENT, SECONDARY_CLICK, SECONDARY_PRESS }
