package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of video_hold_frame: one of durationMs and untilMs. */
@AiToolModel
@Serializable
data class VideoHoldFrameArguments(
    @AiToolDescription("How long to hold, in milliseconds of the recording's frames: clip time in a video session, each clip's own frames in a ui_start_recording clip; give this or untilMs")
    val durationMs: Long? = null,
    @AiToolDescription("In a video session only: the clip time to hold until, in milliseconds, as video_get_session's elapsedMs counts it; give this or durationMs. A clip time already reached answers at once")
    val untilMs: Long? = null,
)
