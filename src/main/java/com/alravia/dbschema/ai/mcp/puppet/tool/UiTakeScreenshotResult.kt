package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Result of a screenshot capture. [capturedFrom] reports where the image came from,
 * and [region] holds optional crop bounds.
 */
@AiToolModel
@Serializable
public data class UiTakeScreenshotResult(
    @AiToolDescription("Absolute path of the file written")
    val path: String,
    @AiToolDescription("Image width in pixels: the captured width times scale, rounded up")
    val width: Int,
    @AiToolDescription("Image height in pixels, as for width")
    val height: Int,
    @AiToolDescription("Scale the image was produced at, which for a screen is the screen's own rather than one asked for")
    val scale: Double,
    /** Describes what was captured. */
    @AiToolDescription("The resolved address path, the window id, a description of a window without an id, or what a screen capture read")
    val captured: String,
    @AiToolDescription("Which screen the pixels came from, and so what can be in them")
    val capturedFrom: CaptureOrigin,
    /** Bounds of the captured region, if any. */
    @AiToolDescription("The rectangle captured, in logical screen coordinates; absent for a node or a window subject")
    val region: Bounds? = null,
)
