package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of video_hover_target. */
@AiToolModel
@Serializable
data class VideoHoverTargetArguments(
    @AiToolDescription("Address of what to hover over, the cursor ending at its click point")
    val target: Address,
    @AiToolDescription("How long the cursor holds still over the target once it has arrived, in milliseconds, 0 or more; 1500 when left out, which outlasts a tooltip's show delay")
    val durationMs: Long? = null,
)
