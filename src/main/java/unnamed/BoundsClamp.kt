/*
 * Intersects the bounds with the screen, converts them to pixels to test parity, and trims
 * half-pixel amounts in logical units using the screen's output scale.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

/** Fits a video session's canvas to what its frames can hold. */
object BoundsClamp {
    /**
     * [bounds] cut to [screen], less a pixel on the right or at the bottom where that side spans an
     * odd number of the screen's pixels: the encoders' 4:2:0 chroma takes even frame sizes only.
     */
    fun clampToScreen(screen: CaptureSource, bounds: Bounds): Bounds {
        val left = maxOf(bounds.x, screen.bounds.x)
        val top = maxOf(bounds.y, screen.bounds.y)
        val width = minOf(bounds.x + bounds.width, screen.bounds.x + screen.bounds.width) - left
        val height = minOf(bounds.y + bounds.height, screen.bounds.y + screen.bounds.height) - top
        // The parity is tested on the pixel rectangle, because an even logical width can still
        // span an odd number of pixels when scaled.
        val pixels = screen.toPixelRect(Bounds(left, top, width, height))
        return Bounds(
            left,
            top,
            width - (pixels.width % 2) / screen.outputScaleX,
            height - (pixels.height % 2) / screen.outputScaleY,
        )
    }
}
