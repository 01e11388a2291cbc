package unnamed

import javafx.geometry.Point2D
import javafx.scene.Node

/** Where a drag is over. */
object DropTargets {
    /** The node a drag of [session] is over at the screen point [point]: the topmost node of its window there. */
    fun find(session: DragSession, point: Point2D): Node? = session.topmostAncestor(point)
}
