package unnamed

import javafx.scene.paint.Color
import javafx.scene.shape.Circle

// A ring in the accent color around a point.
// The same ring is kept through the animation; only its centre, radius and opacity change.
internal class RippleItem(private val owner: CaptionOverlay) : Surface {
    private val ring = Circle().apply {
        fill = Color.TRANSPARENT
        stroke = CaptionOverlay.accentColor
        // A stroke width of 3 matches the width passed to rasterize, so the scene node and the
        // drawn ring agree.
        strokeWidth = 3.0
    }

    override fun node(): javafx.scene.Node = ring

    override fun handleInput(event: InputEvent2) {
        val point = checkNotNull(event as? PointHighlight) { "effect ${event.id} was drawn as a ripple and is now another kind" }
        // Moves the page point into overlay coordinates, as toLocal does for bounds.
        ring.centerX = point.point.x - owner.bounds.x
        ring.centerY = point.point.y - owner.bounds.y
        ring.radius = point.radius
        ring.opacity = point.opacity
    }

    /**
     * Nothing is cached here, since the ring changes every frame. A null rasterization draws
     * nothing for that frame.
     */
    override fun write(bytes: ByteArray, size: FrameSize) {
        // Drawn from the ring's shape rather than from a snapshot.
        owner.blurRenderer.rasterize(ring.centerX, ring.centerY, ring.radius, 3.0, CaptionOverlay.accentColor, size)
            ?.drawOntoWithOpacity(bytes, size, ring.opacity)
    }
}
