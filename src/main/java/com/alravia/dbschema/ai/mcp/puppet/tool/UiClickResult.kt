package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of ui_click. */
@AiToolModel
@Serializable
data class UiClickResult(
    @AiToolDescription("What was clicked, named as the address resolved it; absent if windows.blockedOn is set")
    val clickedNode: String? = null,
    @AiToolDescription("true where a diagram element was scrolled into view before the click, as diagram_scroll_to scrolls it; absent otherwise, or if windows.blockedOn is set")
    val scrolledIntoView: Boolean? = null,
    @AiToolDescription("The screen point pressed; absent if windows.blockedOn is set")
    val atPoint: Point? = null,
    @AiToolDescription("For a check box, a toggle button, a cell, a tab, a docked pane's tab or a diagram element: whether it is selected after the click; absent for any other target")
    val selected: Boolean? = null,
    val windows: WindowsChanged,
    @AiToolDescription("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on")
    val idle: Boolean? = null,
    @AiToolDescription("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false")
    val openedWindowTree: List<UiGetSceneGraphResult>? = null,
)
