package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of video_move_cursor: a target, or x and y. */
@AiToolModel
@Serializable
data class VideoMoveCursorArguments(
    @AiToolDescription("Address of what to glide onto, the cursor ending at its click point; give this or x and y")
    val target: Address? = null,
    @AiToolDescription("The point to glide to: distance in pixels from the left edge of the primary screen; with y")
    val x: Double? = null,
    @AiToolDescription("The point to glide to: distance in pixels from the top edge of the primary screen; with x")
    val y: Double? = null,
    @AiToolDescription("How long the glide takes, in milliseconds, 0 or more; from the distance, the target's size and the session's pace when left out")
    val durationMs: Long? = null,
    @AiToolDescription("Whether the hover events fire at what the cursor crosses; true when left out")
    val hover: Boolean = true,
)
