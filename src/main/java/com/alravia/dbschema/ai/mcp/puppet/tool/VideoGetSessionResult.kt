package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_get_session: the state of the session that records. */
@AiToolModel
@Serializable
data class VideoGetSessionResult(
    @AiToolDescription("Id of the session, which video_stop_session takes")
    val sessionId: String,
    @AiToolDescription("Whether frames are still being taken; false where the recording ended on its own, which video_stop_session then explains")
    val recording: Boolean,
    @AiToolDescription("The clip the session writes")
    val path: String,
    @AiToolDescription("The clip time in milliseconds: the frames taken so far at the session's rate, repeats included")
    val elapsedMs: Long,
    @AiToolDescription("Where the drawn cursor is, in logical screen coordinates")
    val cursor: Point,
    @AiToolDescription("Id path of the node under the cursor, as a click's result names what it clicked; empty where the node and its ancestors carry no id, absent where the cursor is over no node of the instance")
    val over: String? = null,
    @AiToolDescription("The pace of the session's gestures, which video_set_pace changes")
    val pace: Pace,
    @AiToolDescription("The showing windows that reach outside the canvas, partly or wholly, so the frames cut them off; empty while every showing window lies inside it")
    val clipped: List<WindowInfo>,
)
