package unnamed

/**
 * A highlight or caption that fades in over 150 milliseconds when added and fades out over 150 milliseconds from its
 * end time on.
 *
 * The [render]er maps the current opacity to the overlay.
 */
internal class ScheduledEffect(
    val id: Long,
    val startTime: Long,
    val trigger: Delay,
    val render: (id: Long, opacity: Double) -> InputEvent2
) {
    /** End of the fade-in: the overlay is opaque from this time on. */
    val fadeInEnd: Long = startTime + 150L

    /** Start of the fade-out, `null` while an [UntilNextCall] effect is still open. */
    var endTime: Long? = when (trigger) {
        is FixedDelay -> fadeInEnd + trigger.millis
        // An open effect never expires until closeOpenEffects sets its end time.
        is UntilNextCall -> null
    }

    fun isExpired(at: Long): Boolean {
        val end = endTime ?: return false
        // Added at 0 with FixedDelay 1000: fadeInEnd is 150, endTime is 1150, and the effect is
        // expired from 1300.
        return at >= end + 150L
    }

    fun toOverlay(at: Long): InputEvent2 {
        val fadeIn = Ratios.ratio(at - startTime, 150L)
        val fadeOut = endTime?.let { end -> 1.0 - Ratios.ratio(at - end, 150L) } ?: 1.0
        // Taking the lower of the two keeps an effect that ends before its fade-in finishes from
        // jumping in opacity.
        return render(id, minOf(fadeIn, fadeOut))
    }
}
