package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

internal class BoundsCapture(
    override val bounds: Bounds,
    override val origin: CaptureOrigin,
) : CaptureTarget2 {
    /**
     * Any two bounds captures overlap, whatever their bounds.
     */
    override fun overlaps(other: CaptureTarget2) = other is BoundsCapture
}
