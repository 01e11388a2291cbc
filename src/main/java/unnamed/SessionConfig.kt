package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

/**
 * Everything the capture scene of a recording session is built from.
 */
class SessionConfig(
    val bounds: Bounds,
    val media: CaptureSource,
    val format: FrameSize,
    val sink: FrameBuffer,
    val cursor: CursorState,
    val scale: Double,
    val timeline: OverlayTimeline
)
