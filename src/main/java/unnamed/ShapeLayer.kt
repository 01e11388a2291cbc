/*
 * Draws the overlay cursor as one SVG shape inside a Group. applyStyle swaps the shape for the
 * cursor kind, and applyEnabled shows or hides the group without removing it. Callers move the
 * group to move the hotspot, because every shape is drawn with its hotspot at the origin.
 */
package unnamed

import javafx.scene.Group
import javafx.scene.Node
import javafx.scene.paint.Color
import javafx.scene.shape.SVGPath
import javafx.scene.shape.StrokeLineJoin
import javafx.scene.transform.Scale

/**
 * The drawn cursor as a node of the overlay scene: an arrow, an I-beam or a hand [height] logical
 * pixels tall, its hotspot at the node's own origin, so placing the node places the hotspot.
 */
internal class ShapeLayer private constructor(private val height: Double) {
    val node: Group = Group()

    /**
     * setAll replaces the previous shape, so the group only ever holds the current cursor.
     */
    fun applyStyle(kind: CursorKind) {
        node.children.setAll(shapeOf(kind, height))
    }

    fun applyEnabled(enabled: Boolean) {
        node.isVisible = enabled
    }

    companion object {
        fun create(height: Double) = ShapeLayer(height)

        /**
         * The cursor of [kind], drawn on a grid 20 units tall scaled to [height], with the hotspot
         * at (0, 0): the arrow's tip, the I-beam's middle, the hand's fingertip.
         */
        fun shapeOf(kind: CursorKind, height: Double): Node {
            // Outlines are in grid units: the arrow's tip is at the origin, the I-beam spans -9 to
            // 9 around it, and the hand's fingertip curve peaks just above it.
            val outline = when (kind) {
                CursorKind.ARROW -> "M 0 0 L 0 16 L 4 12.5 L 7 19 L 9.5 18 L 6.5 11.5 L 11.5 11.5 Z"
                CursorKind.I_BEAM -> "M -3 -9 L -1 -9 L 0 -8 L 1 -9 L 3 -9 L 3 -8 L 1 -8 L 0.6 -7 L 0.6 7 L 1 8 L 3 8 L 3 9 L 1 9 L 0 8 L -1 9 L -3 9 L -3 8 L -1 8 L -0.6 7 L -0.6 -7 L -1 -8 L -3 -8 Z"
                CursorKind.HAND -> "M -1.5 1.5 Q 0 -1 1.5 1.5 L 1.5 8 Q 4 7 5 9 Q 7.5 8 8.5 10 Q 11 9.5 11 12 L 11 15 Q 11 20 6 20 L 1 20 Q -2 20 -4 16.5 L -7 11.5 Q -8 9.5 -6 9.5 Q -4.5 9.5 -1.5 12.5 Z"
            }
            return SVGPath().apply {
                content = outline
                fill = Color.WHITE
                stroke = Color.BLACK
                strokeWidth = 1.2
                strokeLineJoin = StrokeLineJoin.ROUND
                // The Scale pivots at (0, 0), so the hotspot stays at the origin. At height 24 the
                // factor is 1.2 and the 20-unit grid becomes 24 pixels; the 1.2 stroke width
                // scales along with it.
                transforms += Scale(height / 20.0, height / 20.0)
            }
        }
    }
}
