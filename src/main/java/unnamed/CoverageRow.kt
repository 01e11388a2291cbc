package unnamed

import kotlin.math.ceil
import kotlin.math.min

/**
 * The measured coverage of one row of pixels, taken in steps of 1/256 pixel.
 */
internal class CoverageRow(
    private val coverage: IntArray,
    private val originX: Int,
    private val width: Int
) {

    /**
     * Records the part of this row ([x0]..[x1]) the shape covers.
     */
    fun addSpan(x0: Double, x1: Double) {
        // Subtracting 0.5 before ceil snaps each edge to the nearest step. The clamp makes spans
        // outside the row add nothing, and a reversed span adds nothing too.
        val from = ceil((x0 - originX) * 256 - 0.5).toInt().coerceIn(0, width * 256)
        val to = ceil((x1 - originX) * 256 - 0.5).toInt().coerceIn(0, width * 256)
        var step = from
        while (step < to) {
            // A span is split at pixel edges, so steps 200 to 600 add 56, 256 and 88 to pixels 0,
            // 1 and 2.
            val pixel = step / 256
            val pixelEnd = min(to, (pixel + 1) * 256)
            coverage[pixel] += pixelEnd - step
            step = pixelEnd
        }
    }
}
