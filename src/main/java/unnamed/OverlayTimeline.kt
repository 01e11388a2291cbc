package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle
import com.alravia.dbschema.ai.mcp.puppet.video.HighlightStyle

/**
 * The timeline of the overlays drawn on a video recording: highlights and captions, a group of text lines shown
 * together, and click ripples.
 *
 * Each highlight or caption fades in when it is added and fades out once it ends, either after a fixed delay or when
 * [closeOpenEffects] is called. The text lines of a group are shown together and stay visible until 1.5 seconds after
 * the last open line ended, then fade out.
 *
 * All times are in milliseconds, read from [clock].
 */
class OverlayTimeline(private val clock: () -> Long) {

    /**
     * One counter numbers ripples, text groups and effects alike, so ids are unique across every
     * kind of overlay.
     */
    private var lastId = 0L
    private val effects = mutableListOf<ScheduledEffect>()
    private val ripples = mutableListOf<ClickRipple>()
    private var textGroup: TextGroup? = null

    @Synchronized
    fun recordClick(point: Point) {
        ripples += ClickRipple(++lastId, point, clock())
    }

    /** Adds a text line to the group that is currently visible, or starts a new group. */
    @Synchronized
    fun recordText(event: TextEvent) {
        if (!event.hasText) return
        val now = clock()
        // A group whose fade-out has finished is not reused, so a new line starts a new group. A
        // group that is only holding or fading is reopened and goes back to full opacity once
        // endTime is cleared.
        val group = textGroup?.takeUnless { it.isExpired(now) }
        if (group != null) {
            group.lines += event.text
            group.count++
            group.endTime = null
        } else {
            textGroup = TextGroup(++lastId, mutableListOf(event.text)).apply { count = 1 }
        }
    }

    /** Ends one open text line of the group and starts its expiry once no line is open anymore. */
    @Synchronized
    fun endText(event: TextEvent) {
        if (!event.hasText) return
        // Ends that arrive with no group are ignored.
        val group = textGroup ?: return
        // Extra ends cannot drive the count below zero. An end while the count is already zero
        // sets endTime to now again, which restarts the 1.5 second hold.
        group.count = maxOf(0, group.count - 1)
        if (group.count == 0) group.endTime = clock()
    }

    /** Schedules a highlight of [bounds]. Returns the time at which its fade-in is over. */
    @Synchronized
    fun addHighlight(bounds: Bounds, style: HighlightStyle, trigger: Delay): Long {
        return addEffect(trigger) { id, opacity -> HighlightedArea(id, opacity, bounds, style) }
    }

    /** Schedules a caption. Returns the time at which its fade-in is over, see [addHighlight]. */
    @Synchronized
    fun addCaption(style: CaptionStyle, primary: String?, secondary: String?, trigger: Delay): Long {
        return addEffect(trigger) { id, opacity -> CaptionEffect(id, opacity, style, primary, secondary) }
    }

    /** Ends every open-ended effect that has no end time yet right now. */
    @Synchronized
    fun closeOpenEffects() {
        val now = clock()
        // Only UntilNextCall effects are closed here. FixedDelay effects keep their computed end
        // time.
        effects.forEach { effect ->
            if (effect.trigger is UntilNextCall && effect.endTime == null) effect.endTime = now
        }
    }

    @Synchronized
    fun clear() {
        effects.clear()
        ripples.clear()
        textGroup = null
    }

    fun overlaysNow(): List<InputEvent2> = overlaysAt(clock())

    /** The overlays visible at [at]; expired ones are dropped from the timeline first. */
    @Synchronized
    fun overlaysAt(at: Long): List<InputEvent2> {
        // Expired entries are dropped only when overlays are queried, so the lists keep growing
        // while nothing reads them.
        effects.removeAll { it.isExpired(at) }
        ripples.removeAll { it.isExpired(at) }
        if (textGroup?.isExpired(at) == true) {
            textGroup = null
        }
        val scheduled = effects.map { effect -> effect.toOverlay(at) }
        val highlights = scheduled.filterIsInstance<HighlightedArea>()
        val captions = scheduled.filterIsInstance<CaptionEffect>()
        val text = listOfNotNull(textGroup?.toOverlay(at))
        // Overlays are grouped by kind in this fixed order. Within each kind, insertion order is
        // kept.
        return highlights + captions + text + ripples.map { it.toOverlay(at) }
    }

    private fun addEffect(
        trigger: Delay,
        render: (id: Long, opacity: Double) -> InputEvent2
    ): Long {
        // For an effect added at 1000, this returns 1150.
        val effect = ScheduledEffect(++lastId, clock(), trigger, render)
        effects += effect
        return effect.fadeInEnd
    }

    companion object
}
