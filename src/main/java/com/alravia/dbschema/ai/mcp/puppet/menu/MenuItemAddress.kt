package com.alravia.dbschema.ai.mcp.puppet.menu

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** How ui_invoke_action names a menu item: by its address, or by its label path. */
@AiToolModel
@Serializable
data class MenuItemAddress(val target: Address? = null, val path: List<String>? = null)
