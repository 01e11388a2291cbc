package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_hover_target. */
@AiToolModel
@Serializable
data class VideoHoverTargetResult(
    @AiToolDescription("The text of the tooltip showing when the hover ended; absent where none shows")
    val tooltip: String? = null,
    @AiToolDescription("Id path of the node under the cursor, as a click's result names what it clicked; empty where the node and its ancestors carry no id, absent where the cursor is over no node of the instance")
    val over: String? = null,
)
