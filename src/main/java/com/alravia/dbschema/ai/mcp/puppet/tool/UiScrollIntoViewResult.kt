package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.VideoOnly

/** The answer of ui_scroll_into_view. */
@AiToolModel
@Serializable
data class UiScrollIntoViewResult(
    @SerialName("visible")
    @AiToolDescription("Whether a click at the center of bounds reaches it after the scroll")
    val reachable: Boolean,
    @SerialName("reason")
    @AiToolDescription("What blocks a click; absent if visible")
    val blockedBy: String? = null,
    @AiToolDescription("Screen bounds after the scroll")
    val bounds: Bounds,
    @SerialName("path")
    @AiToolDescription("Id path the address resolved to")
    val name: String,
    @SerialName("scrolledThrough")
    @AiToolDescription("What was scrolled or selected, in order: the docked pane a tab address selected, then ancestors, innermost first. A cell's row scroll is not listed")
    val moved: List<String>,
    @SerialName("clipped")
    @VideoOnly
    @AiToolDescription("While a video session records, the showing windows that reach outside its canvas, partly or wholly, so its frames cut them off, as video_get_session lists them when the call answered; empty while every showing window lies inside it, absent outside a session")
    val warnings: List<WindowInfo>? = null,
)
