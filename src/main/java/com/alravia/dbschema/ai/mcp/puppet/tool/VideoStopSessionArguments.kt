package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of video_stop_session. */
@AiToolModel
@Serializable
data class VideoStopSessionArguments(
    @AiToolDescription("Id that video_start_session answered; the one session recording when left out")
    val sessionId: String? = null,
)
