/*
 * Names the two ways a caption is drawn; on the wire they read bar and card, lowercase, not the
 * constant names.
 */
package com.alravia.dbschema.ai.mcp.puppet.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** How a caption shows: a bar in the lower third, or a card over the whole frame. */
@AiToolModel
@Serializable
enum class CaptionStyle {
    @SerialName("bar") BAR,
    @SerialName("card") CARD,
}
