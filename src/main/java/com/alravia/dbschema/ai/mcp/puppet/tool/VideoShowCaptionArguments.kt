package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle
import com.alravia.dbschema.ai.mcp.puppet.video.EffectUntil
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of video_show_caption. */
@AiToolModel
@Serializable
data class VideoShowCaptionArguments(
    @AiToolDescription("The caption's words, which a bar requires; for a card, the description under the title, if any")
    val text: String? = null,
    @AiToolDescription("bar, a pill in the lower third, or card, a title and text over the dimmed and blurred frame")
    val style: CaptionStyle = CaptionStyle.BAR,
    @AiToolDescription("The card's title, above text where the card has one; a card only")
    val title: String? = null,
    @AiToolDescription("How long the caption shows once faded in, in milliseconds of clip time, before it fades out; 2000 when neither this nor until is given. Not with until")
    val durationMs: Long? = null,
    @AiToolDescription("next-call: a bar shows until the next call of a tool that delivers input, or that shows an effect. Not with durationMs, and not for a card")
    val until: EffectUntil? = null,
)
