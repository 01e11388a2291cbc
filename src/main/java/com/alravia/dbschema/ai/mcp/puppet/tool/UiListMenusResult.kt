/*
 * Answers a menu listing with one entry per menu bar, menu button or showing context menu, each
 * carrying its items.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.menu.MenuSourceInfo
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class UiListMenusResult(
    @AiToolDescription("The menu bars, menu buttons and showing context menus of the window, each with its items")
    val sources: List<MenuSourceInfo>,
)
