package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_start_session. */
@AiToolModel
@Serializable
data class VideoStartSessionResult(
    @AiToolDescription("Id of the session, which video_stop_session takes")
    val sessionId: String,
    @AiToolDescription("Frame width in the screen's own pixels, fixed now: the canvas times the screen's scale, even")
    val width: Int,
    @AiToolDescription("Frame height in the screen's own pixels, as for width")
    val height: Int,
    @AiToolDescription("Frames per second the clip is recorded at")
    val fps: Int,
    @AiToolDescription("The format the clip is encoded as")
    val format: RecordingFormat,
)
