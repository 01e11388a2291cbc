package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/**
 * Result of a screenshot capture. [capturedFrom] reports where the image came from,
 * and [region] holds optional crop bounds.
 */
@AiToolModel
@Serializable
public data class UiTakeScreenshotResult(
    val path: String,
    val width: Int,
    val height: Int,
    val scale: Double,
    /** Describes what was captured. */
    val captured: String,
    val capturedFrom: CaptureOrigin,
    /** Bounds of the captured region, if any. */
    val region: Bounds? = null,
)
