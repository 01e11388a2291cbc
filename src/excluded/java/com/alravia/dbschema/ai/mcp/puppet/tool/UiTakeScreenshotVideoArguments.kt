package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * Arguments shared by screenshot and video capture.
 */
@AiToolModel
@Serializable
public data class UiTakeScreenshotVideoArguments(
    val path: String,
    val subject: CaptureSubject? = null,
    /** True to produce a composite; false by default. */
    val composite: Boolean = false,
)
