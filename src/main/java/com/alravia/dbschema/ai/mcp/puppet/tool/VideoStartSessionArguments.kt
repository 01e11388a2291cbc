package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import com.alravia.dbschema.ai.mcp.puppet.video.PaceChange
import com.alravia.dbschema.ai.mcp.puppet.video.SessionCanvas
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of video_start_session. */
@AiToolModel
@Serializable
data class VideoStartSessionArguments(
    @AiToolDescription("Absolute path of the clip, ending in .mp4, .webm or .webp, in an existing directory; an existing file is overwritten")
    val path: String,
    @AiToolDescription("The rectangle of the screen to record; the whole primary screen when left out")
    val canvas: SessionCanvas? = null,
    @AiToolDescription("Frames per second, 1 to 60")
    val fps: Int = 30,
    @AiToolDescription("The clip's format; the path's extension names it when left out, and the two must agree when both are given")
    val format: RecordingFormat? = null,
    @AiToolDescription("The drawn cursor's size and start position; 32 px tall at the canvas center when left out")
    val cursor: CursorOptions? = null,
    @AiToolDescription("How fast gestures happen, any field of the pace that video_set_pace takes; a field left out takes its value in the default pace")
    val pace: PaceChange? = null,
)
