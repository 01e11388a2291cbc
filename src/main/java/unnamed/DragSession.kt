package unnamed

import javafx.geometry.Point2D
import javafx.scene.Node

/** A pending drag of a node. */
internal class DragSession(
    val node: Node,
    val endPoint: Point2D,
    val startPoint: Point2D,
    val offsetX: Double,
    val offsetY: Double,
    val converter: (Any?) -> Any?,
    val dataFormats: Set<*>,
)
