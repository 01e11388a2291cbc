package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The answer of ui_start_recording: the recording's id and frame size, and where its pixels come from. */
@AiToolModel
@Serializable
data class UiStartRecordingResult(
    val recordingId: String,
    val width: Int,
    val height: Int,
    val capturedFrom: CaptureOrigin,
    val region: Bounds? = null,
)
