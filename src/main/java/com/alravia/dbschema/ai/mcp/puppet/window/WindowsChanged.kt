package com.alravia.dbschema.ai.mcp.puppet.window

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.VideoOnly

/** How the windows changed during a call, and what showed when it answered. */
@AiToolModel
@Serializable
data class WindowsChanged(
    @AiToolDescription("Windows that opened during the call, in order, popups included")
    val opened: List<WindowInfo>,
    @AiToolDescription("Windows that closed during the call, in order")
    val closed: List<WindowInfo>,
    @AiToolDescription("What the action waits on: what the call sat under, if it answered before the action finished, or a file chooser that the action opened afterwards and that still waits; act on it or close it to let the action finish")
    val blockedOn: BlockedOnInfo? = null,
    @AiToolDescription("Every window showing when the call answered, by its id, or its title in quotes where it has none, in the order they were shown")
    val showing: List<String>,
    @AiToolDescription("The topmost modal window when the call answered, named as in showing; absent if none. A call is refused while a modal window blocks the window it aims at, or, aiming at no window, while any modal window shows. APPLICATION_MODAL blocks the windows shown before it, WINDOW_MODAL its owner window hierarchy; neither blocks itself, later modal windows, or their popups and owned windows")
    val modalInTheWay: String? = null,
    @AiToolDescription("That modal window in full, where opened does not list it; absent otherwise")
    val modalInTheWayEntry: WindowInfo? = null,
    @VideoOnly
    @AiToolDescription("While a video session records, the showing windows that reach outside its canvas, partly or wholly, so its frames cut them off, as video_get_session lists them when the call answered; empty while every showing window lies inside it, absent outside a session")
    val clipped: List<WindowInfo>? = null,
)
