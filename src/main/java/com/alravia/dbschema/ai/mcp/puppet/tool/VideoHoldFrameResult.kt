package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_hold_frame. */
@AiToolModel
@Serializable
data class VideoHoldFrameResult(
    @AiToolDescription("How long the hold lasted, in milliseconds of the recording's frames, the least of every clip's where several recorded; 0 where untilMs had been reached already")
    val heldMs: Long,
)
