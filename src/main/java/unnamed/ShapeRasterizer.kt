/*
 * Draws an anti-aliased ring between two ellipses, scaled by scaleX and scaleY, into a
 * premultiplied BGRA buffer clipped to the frame. Each pixel row is sampled at eight heights,
 * CoverageRow sums the covered spans per column in 1/256 steps, and each sum becomes that pixel's
 * alpha. Every call mutates the reused buffer fields.
 */
package unnamed

import javafx.scene.paint.Color
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Rasterizes an anti-aliased elliptic ring into a BGRA overlay.
 */
internal class ShapeRasterizer(private val scaleX: Double, private val scaleY: Double) {

    /** Reused between calls, grown when too small. */
    private var pixels = ByteArray(0)
    private var coverage = IntArray(0)

    fun rasterize(
        x: Double,
        y: Double,
        centre: Double,
        spread: Double,
        color: Color,
        frame: FrameSize
    ): BitmapOverlay? {
        val centreX = x * scaleX
        val centreY = y * scaleY

        // The ring's radii are centre plus and minus half of spread, so centre 10 and spread 4
        // give an outer radius of 12 and an inner radius of 8 before scaling.
        val outer = Ellipse((centre + spread / 2) * scaleX, (centre + spread / 2) * scaleY)
        val inner = Ellipse((centre - spread / 2) * scaleX, (centre - spread / 2) * scaleY)

        // The outer ellipse's bounding box, clipped to the frame.
        val minX = max(floor(centreX - outer.radiusX).toInt(), 0)
        val minY = max(floor(centreY - outer.radiusY).toInt(), 0)
        val width = min(ceil(centreX + outer.radiusX).toInt(), frame.width) - minX
        val height = min(ceil(centreY + outer.radiusY).toInt(), frame.height) - minY
        // The result is null when the clipped box is empty, as when the ring lies wholly beyond
        // any frame edge.
        if (width <= 0 || height <= 0) return null

        // Only grown, never shrunk.
        if (pixels.size < width * height * 4) pixels = ByteArray(width * height * 4)
        if (coverage.size < width) coverage = IntArray(width)
        val row = CoverageRow(coverage, minX, width)

        val blue = (color.blue * 255).roundToInt()
        val green = (color.green * 255).roundToInt()
        val red = (color.red * 255).roundToInt()

        for (i in 0 until height) {
            coverage.fill(0, 0, width)
            for (sample in 0 until 8) {
                // Sample 0 sits 1/16 pixel below the row's top and sample 7 sits at 15/16.
                val centreYOfSample = minY + i + (sample + 0.5) / 8
                val reachX = outer.xForY(centreYOfSample - centreY) ?: continue
                val holeX = inner.xForY(centreYOfSample - centreY)
                // Where the inner ellipse has no chord at this height, the whole outer chord is
                // covered; otherwise the hole splits it into two spans.
                if (holeX == null) {
                    row.addSpan(centreX - reachX, centreX + reachX)
                } else {
                    row.addSpan(centreX - reachX, centreX - holeX)
                    row.addSpan(centreX + holeX, centreX + reachX)
                }
            }
            var offset = i * width * 4
            for (column in 0 until width) {
                // 8 sample rows of up to 256 steps each: full coverage is 2048.
                val alpha = (coverage[column] * 255 + 1024) / 2048
                // Colour is premultiplied by alpha, so blue 255 at alpha 128 gives (32640 + 127) /
                // 255 = 128.
                pixels[offset++] = scaleChannel(blue, alpha)
                pixels[offset++] = scaleChannel(green, alpha)
                pixels[offset++] = scaleChannel(red, alpha)
                pixels[offset++] = alpha.toByte()
            }
        }
        // The reused buffer itself is passed here, and it may be longer than width * height * 4
        // bytes.
        return BitmapOverlay(pixels, width, height, minX, minY)
    }

    /**
     * The [channel] scaled by [alpha], rounded.
     */
    private fun scaleChannel(channel: Int, alpha: Int): Byte =
        ((channel * alpha + 127) / 255).toByte()
}
