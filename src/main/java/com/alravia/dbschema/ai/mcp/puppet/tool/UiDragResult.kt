package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.input.DragKind
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of ui_drag. */
@AiToolModel
@Serializable
data class UiDragResult(
    @AiToolDescription("PLAIN for a press-drag-release, DRAG_AND_DROP where the source started a platform drag-and-drop; absent if windows.blockedOn is set")
    val kind: DragKind? = null,
    @AiToolDescription("For a drag-and-drop, the mode its drop completed with; absent where no target took the drop, for a plain drag, or if windows.blockedOn is set")
    val transferMode: DragTransferMode? = null,
    @AiToolDescription("true where a diagram element was scrolled into view before the drag, as diagram_scroll_to scrolls it; absent otherwise, or if windows.blockedOn is set")
    val scrolledIntoView: Boolean? = null,
    val windows: WindowsChanged,
    @AiToolDescription("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on")
    val idle: Boolean? = null,
    @AiToolDescription("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false")
    val openedWindowTree: List<UiGetSceneGraphResult>? = null,
)
