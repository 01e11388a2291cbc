package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Arguments shared by screenshot and video capture.
 */
@AiToolModel
@Serializable
public data class UiTakeScreenshotVideoArguments(
    @AiToolDescription("Absolute path of the .png file, on the instance's machine; its directory is created, an existing file is overwritten")
    val path: String,
    @AiToolDescription("What to capture; the focused window when left out, refused if none is")
    val subject: CaptureSubject? = null,
    /** True to produce a composite; false by default. */
    @AiToolDescription("true writes the frame as the recording video session records it, its canvas with the drawn cursor and the effects over it, at the clip's own pixels; not with subject, and NO_VIDEO_SESSION while none records")
    val composite: Boolean = false,
)
