package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.VideoOnly

/** The answer of ui_select_item. */
@AiToolModel
@Serializable
data class UiSelectItemResult(
    @AiToolDescription("Display text of the item selected; absent for a CheckComboBox, or if windows.blockedOn is set")
    val value: String? = null,
    @AiToolDescription("0-based index of the item selected; absent for a CheckComboBox, or if windows.blockedOn is set")
    val index: Int? = null,
    @AiToolDescription("For a CheckComboBox: display texts of every item checked afterwards; absent otherwise")
    val checked: List<String>? = null,
    @VideoOnly
    @AiToolDescription("POPUP where the item was clicked in the control's popup, SELECTION_MODEL where the selection model selected it; absent for a CheckComboBox, or if windows.blockedOn is set")
    val selectedThrough: SelectedThrough? = null,
    val windows: WindowsChanged,
    @AiToolDescription("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on")
    val idle: Boolean? = null,
    @AiToolDescription("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false")
    val openedWindowTree: List<UiGetSceneGraphResult>? = null,
)
