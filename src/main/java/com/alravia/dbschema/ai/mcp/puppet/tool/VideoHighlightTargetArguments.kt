package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.video.EffectUntil
import com.alravia.dbschema.ai.mcp.puppet.video.HighlightStyle
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of video_highlight_target. */
@AiToolModel
@Serializable
data class VideoHighlightTargetArguments(
    @AiToolDescription("Address of what to highlight")
    val target: Address,
    @AiToolDescription("outline, a rounded rectangle in the accent color just outside the target, or dim-others, the rest of the frame darkened; outline when left out")
    val style: HighlightStyle = HighlightStyle.OUTLINE,
    @AiToolDescription("How long the highlight shows once faded in, in milliseconds of clip time, before it fades out; until the next call that delivers input or shows an effect when left out. Not with until")
    val durationMs: Long? = null,
    @AiToolDescription("next-call: the highlight shows until the next call of a tool that delivers input, or that shows an effect, as it does when durationMs is left out. Not with durationMs")
    val until: EffectUntil? = null,
)
