package com.alravia.dbschema.ai.mcp.puppet.menu

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** One item of a menu, as ui_list_menus lists it. */
@AiToolModel
@Serializable
data class MenuItemInfo(
    val id: String? = null,
    val label: String,
    val accelerator: String? = null,
    val enabled: Boolean = true,
    @AiToolDescription("For a check or radio item: whether it is checked; absent for any other item")
    val checked: Boolean? = null,
    val visible: Boolean = true,
    @SerialName("separator")
    val isSeparator: Boolean = false,
    @SerialName("lazy")
    @AiToolDescription("Whether the menu is filled only when it opens, holding one placeholder until then")
    val isPlaceholder: Boolean = false,
    @SerialName("labelPath")
    @AiToolDescription("The labels from the top of the menu down to this item; given where text or regex matched it")
    val path: List<String>? = null,
    @AiToolDescription("The arguments to copy into ui_invoke_action to fire the item; absent where no address names it alone")
    val address: MenuItemAddress? = null,
    val children: List<MenuItemInfo> = emptyList(),
)
