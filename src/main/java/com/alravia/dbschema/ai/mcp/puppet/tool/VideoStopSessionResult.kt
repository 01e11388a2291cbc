package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_stop_session. */
@AiToolModel
@Serializable
data class VideoStopSessionResult(
    @AiToolDescription("The clip written")
    val path: String,
    @AiToolDescription("The clip's length in milliseconds: its frames at the session's rate, repeats included")
    val durationMs: Long,
    @AiToolDescription("Frames handed to the encoder, one for every slot at fps that the capture lasted, repeats included")
    val frames: Int,
    @AiToolDescription("How many of frames repeat the frame before them, written for a slot that no pulse came in time for; a clip with many stutters")
    val repeatedFrames: Int,
    @AiToolDescription("Where the drawn cursor rests at the end, in logical screen coordinates")
    val cursor: Point,
)
