/*
 * Reorders packed ARGB ints into BGRA byte order.
 */
package unnamed

/** Converts pixels between the layouts the screen and the encoder use. */
object PixelConverter {

    /** Writes the first [count] ARGB pixels of [argb] into [dst] as BGRA bytes. */
    fun convert(argb: IntArray, count: Int, dst: ByteArray) {
        for (i in 0 until count) {
            val pixel = argb[i]
            val at = i * 4
            // toByte keeps the low 8 bits, so pixel 0x80FF2010 writes 0x10, 0x20, 0xFF and 0x80.
            // dst must hold 4 × count bytes.
            dst[at] = pixel.toByte()
            dst[at + 1] = (pixel shr 8).toByte()
            dst[at + 2] = (pixel shr 16).toByte()
            dst[at + 3] = (pixel ushr 24).toByte()
        }
    }
}
