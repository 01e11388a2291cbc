package unnamed

import kotlin.math.roundToInt

/**
 * A small bitmap in premultiplied BGRA, pinned at an offset inside another — the shape a
 * [NodeSnapshotter] fills in, and what draws over a rendered frame's bytes.
 */
internal class BitmapOverlay(
    private val pixels: ByteArray,
    private val width: Int,
    private val height: Int,
    private val originX: Int,
    private val originY: Int,
) {
    init {
        // A larger array is accepted, so a reused buffer bigger than this bitmap can be passed in.
        require(pixels.size >= width * height * PIXEL) {
            "an overlay bitmap of ${width}x$height needs ${width * height * PIXEL} bytes, and was given ${pixels.size}"
        }
    }

    /**
     * The moved copy shares the same pixel array.
     */
    fun offset(dx: Int, dy: Int) = BitmapOverlay(pixels, width, height, originX + dx, originY + dy)

    /** Draws this bitmap into a [size] frame of BGRA [target] bytes. */
    fun drawOnto(target: ByteArray, size: FrameSize) = drawOntoWithOpacity(target, size, 1.0)

    /**
     * Draws this bitmap into a [size] frame of BGRA bytes, every pixel scaled further by
     * [opacity] — whatever the source pixel already carries.
     */
    fun drawOntoWithOpacity(target: ByteArray, size: FrameSize, opacity: Double) {
        require(opacity in 0.0..1.0) { "an overlay bitmap blends at an opacity from 0 to 1, and was given $opacity" }
        val scale = (opacity * SOLID).roundToInt()
        if (scale == 0) return
        // Every source byte scaled by the opacity, looked up rather than multiplied per pixel.
        val alphaTable = IntArray(256) { i -> (i * scale + 127) / SOLID }
        // Only the columns and rows that land inside the frame are drawn; an overlay wholly
        // outside leaves every range empty.
        val fromX = maxOf(0, -originX)
        val toX = minOf(width, size.width - originX)
        val fromY = maxOf(0, -originY)
        val toY = minOf(height, size.height - originY)
        for (y in fromY until toY) {
            var src = (y * width + fromX) * PIXEL
            var dst = ((originY + y) * size.width + originX + fromX) * PIXEL
            for (x in fromX until toX) {
                val alpha = alphaTable[pixels[src + ALPHA].toInt() and BYTE]
                when (alpha) {
                    // SOLID is reached only for an opaque source pixel at full opacity, so its
                    // color channels are copied as they are.
                    SOLID -> for (channel in 0 until ALPHA) {
                        target[dst + channel] = pixels[src + channel]
                    }

                    TRANSPARENT -> Unit

                    else -> {
                        // Premultiplied source over the frame's color channels; the frame's
                        // alpha stays as it is.
                        val inverse = SOLID - alpha
                        for (channel in 0 until ALPHA) {
                            target[dst + channel] =
                                blendChannel(alphaTable[pixels[src + channel].toInt() and BYTE], target[dst + channel], inverse)
                        }
                    }
                }
                src += PIXEL
                dst += PIXEL
            }
        }
    }

    /**
     * Adds the frame's channel weighted by the remaining coverage, rounded; source 100 over 200 at
     * weight 127 gives 100 + 100 = 200.
     */
    private fun blendChannel(source: Int, dest: Byte, alpha: Int): Byte =
        (source + ((dest.toInt() and BYTE) * alpha + 127) / SOLID).toByte()


    private companion object {
        const val PIXEL = 4
        const val ALPHA = 3
        const val BYTE = 0xFF
        const val SOLID = 255
        const val TRANSPARENT = 0
    }
}
