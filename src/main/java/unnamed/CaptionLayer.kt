/*
 * Keeps one snapshot of the cursor shape and reuses it across frames, taking a new one only when
 * the pair of cursor kind and visibility differs from the last one drawn.
 */
package unnamed

import javafx.scene.Group

/**
 * The drawn cursor as a bitmap to blend into a frame: the [ShapeLayer] shape, [height] logical
 * pixels tall, taken at the frame's [scaleX] and [scaleY], with its hotspot at offset (0, 0). The
 * picture is taken again only when the cursor's kind or visibility changes. On the FX thread.
 */
internal class CaptionLayer(private val height: Double, scaleX: Double, scaleY: Double) {
    /**
     * The snapshotter is built once with the frame's scales, so every picture it takes has the
     * same pixel density.
     */
    private val snapshotter = NodeSnapshotter(scaleX, scaleY)
    /**
     * This starts at null, so the first render always takes a picture.
     */
    private var drawn: Pair<CursorKind, Boolean>? = null
    private var picture = EMPTY

    fun render(kind: CursorKind, enabled: Boolean): BitmapOverlay {
        // The comparison is by pair equality, so repeated calls with the same kind and flag return
        // the cached bitmap untouched.
        if (drawn != kind to enabled) {
            // A hidden cursor draws nothing; a shown one is pictured with its hotspot at the origin.
            picture = if (!enabled) EMPTY
            else snapshotter.captureRegion(Group(ShapeLayer.shapeOf(kind, height)), null) ?: EMPTY
            // The pair is recorded even when the capture returned null, so a failed capture is not
            // retried until the kind or visibility changes.
            drawn = kind to enabled
        }
        return picture
    }

    private companion object {
        /**
         * A zero-size overlay with no bytes, which blends nothing.
         */
        val EMPTY = BitmapOverlay(ByteArray(0), 0, 0, 0, 0)
    }
}
