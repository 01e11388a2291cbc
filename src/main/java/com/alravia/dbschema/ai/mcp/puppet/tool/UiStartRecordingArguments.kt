package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The arguments of ui_start_recording: the .webp file, what to record, the frame rate, and whether frames are spooled to disk. */
@AiToolModel
@Serializable
data class UiStartRecordingArguments(
    val path: String,
    val subject: CaptureSubject? = null,
    val fps: Int,
    val spool: Boolean = false,
)
