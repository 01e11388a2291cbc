package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of video_move_cursor. */
@AiToolModel
@Serializable
data class VideoMoveCursorResult(
    @AiToolDescription("Where the cursor rests now: distance in pixels from the left edge of the primary screen")
    val x: Double,
    @AiToolDescription("Where the cursor rests now: distance in pixels from the top edge of the primary screen")
    val y: Double,
    @AiToolDescription("Id path of the node under the cursor, as a click's result names what it clicked; empty where the node and its ancestors carry no id, absent where the cursor is over no node of the instance")
    val over: String? = null,
    @AiToolDescription("How long the glide took, in milliseconds")
    val durationMs: Long,
)
