package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Arguments for taking a screenshot: the output file path and an optional
 * [CaptureSubject] describing what to render.
 */
@AiToolModel
@Serializable
public data class UiTakeScreenshotArguments(
    @AiToolDescription("Absolute path of the .png file, on the instance's machine; its directory is created, an existing file is overwritten")
    val path: String,
    /** What to render; may be omitted. */
    @AiToolDescription("What to capture; the focused window when left out, refused if none is")
    val subject: CaptureSubject? = null,
) {
    /** Converts these screenshot inputs into the shared video argument model, without a composite. */
    public fun toVideoArguments(): UiTakeScreenshotVideoArguments =
        UiTakeScreenshotVideoArguments(
            path = path,
            subject = subject,
        )
}
