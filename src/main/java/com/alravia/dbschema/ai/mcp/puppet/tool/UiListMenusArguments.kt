/*
 * Narrows a menu listing to one window and, optionally, to items whose label matches text or
 * regex; regex takes precedence when both are set.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class UiListMenusArguments(
    @AiToolDescription("Id of the window whose menus to list; the focused window by default")
    val window: String? = null,
    @AiToolDescription("Case-insensitive substring of an item's label: answers only the matching items")
    val text: String? = null,
    @AiToolDescription("Regular expression found in an item's label; wins over text")
    val regex: String? = null,
)
