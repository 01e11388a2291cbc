package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of ui_invoke_action. */
@AiToolModel
@Serializable
data class UiInvokeActionResult(
    @AiToolDescription("What firing did: MOUSE clicked the control, FIRE fired its action, SELECT selected a tab, SHOW opened a menu or a popup; absent if windows.blockedOn is set")
    val fired: Fired? = null,
    @AiToolDescription("The control fired, named as the address or path resolved it; absent if windows.blockedOn is set")
    val targetName: String? = null,
    val windows: WindowsChanged,
    @AiToolDescription("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on")
    val idle: Boolean? = null,
    @AiToolDescription("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false")
    val openedWindowTree: List<UiGetSceneGraphResult>? = null,
)
