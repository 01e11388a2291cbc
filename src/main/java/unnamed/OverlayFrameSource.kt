package unnamed

import javafx.scene.image.WritableImage

// A frame source that brings the overlay up to date before each frame is taken.
class OverlayFrameSource(
    private val source: CompositeFrameSource,
    private val captionTrack: OverlayTimeline,
    private val overlay: CaptionOverlay,
) : CompositeFrameSource {
    override fun getBytes(): ByteArray? {
        // The items are updated before the capture, so each frame shows the effects current at
        // that moment.
        overlay.updateItems(captionTrack.overlaysNow())
        return source.getBytes()
    }

    override fun getImage(): WritableImage {
        // The same update as getBytes, so both kinds of frame see the same effects.
        overlay.updateItems(captionTrack.overlaysNow())
        return source.getImage()
    }
}
