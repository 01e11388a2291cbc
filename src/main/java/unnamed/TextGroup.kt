package unnamed

/**
 * Text lines shown together as one overlay, joined by three spaces. Once [endTime] is set they stay for 1.5 seconds
 * and then fade out over 200 milliseconds.
 */
internal class TextGroup(
    val id: Long,
    val lines: MutableList<String>
) {
    /** Number of lines that are still open. */
    var count: Int = 0

    var endTime: Long? = null

    fun isExpired(at: Long): Boolean {
        val end = endTime ?: return false
        // With endTime 1000, the group expires at 2700: a 1500 ms hold, then a 200 ms fade.
        return at >= end + 1500L + 200L
    }

    fun toOverlay(at: Long): InputEvent2 {
        // The fade ratio is taken from the time past the hold, at - end - 1500, over 200 ms.
        val opacity = endTime?.let { end ->
            1.0 - Ratios.ratio(at - end - 1500L, 200L)
        } ?: 1.0
        return TextEntry(id, opacity, lines.joinToString("   "))
    }
}
