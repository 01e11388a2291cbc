package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_show_caption. */
@AiToolModel
@Serializable
data class VideoShowCaptionResult(
    @AiToolDescription("The clip time, in milliseconds, at which the caption had faded in")
    val shownAt: Long,
    @AiToolDescription("How long the caption's fade-in and its fade-out each take, in milliseconds of clip time")
    val fadeMs: Long,
)
