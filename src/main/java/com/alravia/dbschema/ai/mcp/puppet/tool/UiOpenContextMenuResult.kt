/*
 * Carries the context-menu tool's answer back as serializable data: whether and how a menu opened,
 * its items and owner control, the change in windows, whether the app went idle, and optionally
 * the scene trees of newly opened windows. windows is the only field without a default, so
 * building a result needs at least that value.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.menu.MenuItemInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Every field but windows is nullable and null by default, so a result fills only the fields its
 * outcome calls for. When windows.blockedOn is set, opened, items, owner and scrolledIntoView stay
 * null. openedBy is present only alongside opened true, and pending only alongside idle false. For
 * example, a diagram pane answering a right click gives opened true, openedBy SECONDARY_CLICK, and
 * items listing the menu's entries.
 */
@AiToolModel
@Serializable
data class UiOpenContextMenuResult(
    @AiToolDescription("Whether a context menu appeared; absent if windows.blockedOn is set")
    val opened: Boolean? = null,
    @AiToolDescription("CONTEXT_MENU_EVENT (a contextMenu or setOnContextMenuRequested handler), SECONDARY_CLICK (e.g. a diagram pane or a text editor) or SECONDARY_PRESS (a menu that the release of a click hides again); absent unless opened")
    val openedBy: ContextMenuRoute? = null,
    @AiToolDescription("Menu items with ids, as ui_list_menus renders them; empty without a context menu, absent if windows.blockedOn is set")
    val items: List<MenuItemInfo>? = null,
    @AiToolDescription("Id path of the control the menu opened on; absent if windows.blockedOn is set")
    val owner: String? = null,
    @AiToolDescription("true where a diagram element was scrolled into view before the menu opened, as diagram_scroll_to scrolls it; absent otherwise, or if windows.blockedOn is set")
    val scrolledIntoView: Boolean? = null,
    val windows: WindowsChanged,
    @AiToolDescription("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on")
    val idle: Boolean? = null,
    @AiToolDescription("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, the menu included. Absent where none did, or with returnOpenedWindowTree false")
    val openedWindowTree: List<UiGetSceneGraphResult>? = null
) {

}
