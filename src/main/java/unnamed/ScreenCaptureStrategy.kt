package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

/** One way of reading the screen. */
interface ScreenCaptureStrategy {
    /** Reads [bounds], which is [region] in the screen's pixels, into [pixels] as ARGB, row after row. */
    fun capture(bounds: Bounds, region: CaptureRegion, pixels: IntArray)
}
