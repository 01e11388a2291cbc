package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable

/**
 * Every field except windows is nullable with a null default, so only windows is required when
 * decoding.
 */
@AiToolModel
@Serializable
data class UiOpenContextMenuResult(
    val opened: Boolean? = null,
    val openedBy: ContextMenuRoute? = null,
    val items: List<ContextMenuItem>? = null,
    val owner: String? = null,
    val scrolledIntoView: Boolean? = null,
    val windows: WindowsChanged,
    val idle: Boolean? = null,
    val pending: List<String>? = null,
    val openedWindowTree: List<UiGetSceneGraphResult>? = null
) {

}
