package unnamed

/**
 * The size of a framebuffer.
 */
data class FrameSize(val width: Int, val height: Int) {

    val bytes: Int
        get() = frameBytes(width, height)

    private companion object {
        /**
         * The size of one recorded frame, in bytes.
         */
        private fun frameBytes(width: Int, height: Int): Int {
            // The multiplication is done as a Long, so huge sizes fail the range check instead of
            // overflowing.
            val pixels = width.toLong() * height
            require(pixels in 1L..16777216L) {
                "a recorded frame holds 1 to 16777216 pixels, " +
                        "and ${width}x$height is $pixels"
            }
            // Four bytes per pixel. At most 16777216 × 4 = 67108864, which fits in an Int.
            return (pixels * 4).toInt()
        }
    }
}
