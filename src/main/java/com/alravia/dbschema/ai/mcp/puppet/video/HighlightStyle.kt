/*
 * Names how a highlight marks its area; on the wire the constants read outline and dim-others,
 * hyphenated as their SerialName annotations give them.
 */
package com.alravia.dbschema.ai.mcp.puppet.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** How a highlight marks its area: an outline around it, or the rest of the frame dimmed. */
@AiToolModel
@Serializable
enum class HighlightStyle {
    @SerialName("outline") OUTLINE,
    @SerialName("dim-others") DIM_OTHERS,
}
