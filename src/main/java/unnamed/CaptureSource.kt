/*
 * Holds a screen's logical bounds together with an output scale for each axis. It checks requested
 * regions against those bounds and maps logical regions onto whole output pixels.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

import kotlin.math.ceil
import kotlin.math.floor

data class CaptureSource(
    val bounds: Bounds,
    val outputScaleX: Double,
    val outputScaleY: Double,
    val origin: CaptureOrigin,
) {

    /**
     * Throws ToolErrors.invalid for a region of zero or negative size, or for one that crosses any
     * edge. A region that ends exactly on the far edge passes, because only a strict > fails.
     */
    fun requireInside(region: Bounds, subject: String) {
        if (region.width <= 0 || region.height <= 0) throw ToolErrors.invalid(
            "$subject, ${BoundsNormalizer.formatBounds(region)}, has no area, so there is nothing in it to read; " +
                "give a rectangle at least one pixel wide and one pixel high",
        )
        if (region.x < bounds.x || region.y < bounds.y ||
            region.x + region.width > bounds.x + bounds.width ||
            region.y + region.height > bounds.y + bounds.height
        ) throw ToolErrors.invalid(
            "$subject, ${BoundsNormalizer.formatBounds(region)}, reaches outside the screen, which is " +
                "${BoundsNormalizer.formatBounds(bounds)}; ask for a rectangle the screen contains",
        )
    }

    /**
     * Scales into output pixels, flooring the near edges and ceiling the far ones so that partial
     * pixels stay covered. For example, x 10.3 with width 5 at scale 2 gives left floor(20.6) = 20
     * and right ceil(30.6) = 31, so the width is 11.
     */
    fun toPixelRect(region: Bounds): CaptureRegion {
        val left = floor(region.x * outputScaleX).toInt()
        val top = floor(region.y * outputScaleY).toInt()
        val right = ceil((region.x + region.width) * outputScaleX).toInt()
        val bottom = ceil((region.y + region.height) * outputScaleY).toInt()
        return CaptureRegion(left, top, right - left, bottom - top)
    }

    override fun toString(): String =
        "CapturedScreen(bounds=$bounds, outputScaleX=$outputScaleX, outputScaleY=$outputScaleY, origin=$origin)"
}
