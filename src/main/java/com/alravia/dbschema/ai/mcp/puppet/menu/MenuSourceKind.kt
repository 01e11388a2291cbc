/*
 * Lists where a menu comes from: the menu bar, a menu button or a context menu.
 */
package com.alravia.dbschema.ai.mcp.puppet.menu

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

@AiToolModel
@Serializable
enum class MenuSourceKind { MENU_BAR, MENU_BUTTON, CONTEXT_MENU }
