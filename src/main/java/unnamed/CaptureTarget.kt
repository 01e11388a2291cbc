package unnamed

import javafx.geometry.Rectangle2D
import javafx.scene.Node

/**
 * Holds a node to snapshot, its unscaled size, optional viewport and label.
 */
internal class CaptureTarget(
    val node: Node,
    val width: Double,
    val height: Double,
    val viewport: Rectangle2D?,
    val label: String,
)
