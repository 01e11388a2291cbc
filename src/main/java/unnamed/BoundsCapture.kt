/*
 * A capture target with fixed bounds and an origin, both handed back unchanged.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

internal class BoundsCapture(
    private val bounds: Bounds,
    private val origin: CaptureOrigin,
) : CaptureTarget2 {
    override fun getBounds() = bounds

    override fun getOrigin() = origin

    /**
     * Any two bounds captures overlap, whatever their rectangles.
     */
    override fun overlaps(other: CaptureTarget2) = other is BoundsCapture
}
