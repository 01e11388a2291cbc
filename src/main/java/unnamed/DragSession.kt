package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import javafx.geometry.Point2D
import javafx.scene.Node

/**
 * A pending drag: the node the press reaches, the screen points of the press and the release, the
 * shorter side of each end's bounds, the topmost node of the window at a screen point, and the
 * modifier keys held throughout.
 */
class DragSession(
    val sourceRoot: Node,
    val from: Point2D,
    val to: Point2D,
    val sourceBounds: Double,
    val targetBounds: Double,
    val topmostAncestor: (Point2D) -> Node?,
    val heldModifiers: Set<Modifier>,
)
