package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of ui_press_key. */
@AiToolModel
@Serializable
data class UiPressKeyResult(
    @SerialName("pressedAt")
    @AiToolDescription("Id path of the focus owner after the key, in the window it went to; absent if nothing is focused, that window closed, or windows.blockedOn is set")
    val focusedNodeId: String? = null,
    @AiToolDescription("The combination as JavaFX displays it, e.g. \"\u21b5\" for ENTER, or \"\u2303S\" for Ctrl+S on macOS")
    val keys: String,
    val windows: WindowsChanged,
    @AiToolDescription("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on")
    val idle: Boolean? = null,
    @AiToolDescription("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false")
    val openedWindowTree: List<UiGetSceneGraphResult>? = null,
)
