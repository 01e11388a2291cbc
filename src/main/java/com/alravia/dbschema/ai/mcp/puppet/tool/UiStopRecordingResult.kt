package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The answer of ui_stop_recording. */
@AiToolModel
@Serializable
data class UiStopRecordingResult(
    @AiToolDescription("The .webp file written")
    val path: String,
    @AiToolDescription("Frames handed to the encoder, one for every slot at fps that the capture lasted, as the pulses clocked it; a slot that no pulse came in time for gets the next frame again. The file holds fewer, since a frame repeating the one before it is dropped and the frame kept carries the time of the frames dropped behind it")
    val frames: Int,
    @AiToolDescription("Capture duration in milliseconds")
    val durationMs: Long,
    @AiToolDescription("Which screen the pixels came from, and so what can be in them")
    val capturedFrom: CaptureOrigin,
    @AiToolDescription("The rectangle recorded, in logical screen coordinates; absent for a node or a window subject")
    val region: Bounds? = null,
)
