package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of ui_type_text. */
@AiToolModel
@Serializable
data class UiTypeTextResult(
    @AiToolDescription("The control's value after typing; absent for a password field, or if windows.blockedOn is set")
    val value: String? = null,
    @AiToolDescription("Id path the address resolved to; absent if windows.blockedOn is set")
    val path: String? = null,
    @AiToolDescription("For a text editor: KEYS where the text was typed key by key, MODEL where it went in through the editor's model; absent for any other control")
    val typedThrough: TypedThrough? = null,
    @AiToolDescription("While a video session records, how the focus left the control: tab where TAB moved it on, focus-jump where it was moved away directly; absent otherwise")
    val focusMove: String? = null,
    val windows: WindowsChanged,
    @AiToolDescription("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on")
    val idle: Boolean? = null,
    @AiToolDescription("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false")
    val openedWindowTree: List<UiGetSceneGraphResult>? = null,
)
