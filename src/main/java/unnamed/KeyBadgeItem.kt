package unnamed

import javafx.scene.Group

// Shows the text of pressed keys as a badge near the bottom.
internal class KeyBadgeItem(private val owner: CaptionOverlay) : Surface {
    /**
     * Holds only the current badge, which is replaced whenever the text changes.
     */
    private val group = Group()
    override fun node(): javafx.scene.Node = group
    private var badgeText: String? = null
    private val renderCache = RenderCache(owner)

    override fun handleInput(event: InputEvent2) {
        // The badge is rebuilt, and its picture taken again, only when its text changes.
        val entry = checkNotNull(event as? TextEntry) { "effect ${event.id} was drawn as a key badge and is now another kind" }
        if (entry.text != badgeText) {
            group.children.setAll(owner.createTitleBadge(entry.text))
            badgeText = entry.text
            renderCache.reset()
        }
        // Opacity is updated on every event, even when the text hasn't changed, and needs no new
        // picture.
        group.opacity = entry.opacity
    }

    override fun write(bytes: ByteArray, size: FrameSize) {
        renderCache.render(group, group.opacity, bytes, size)
    }
}
