package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import javafx.geometry.Point2D
import javafx.scene.Node

public object BoundsResolver {

    /** The screen region [node] occupies; fails when the node is in no showing window. */
    public fun boundsOf(node: Node): Bounds {
        // NodeBounds yields null for a node in no showing window. The error names its class and,
        // when one is set, its id in quotes.
        val screenBounds = node.screenBounds()
            ?: error("${ClassNames.nameOf(node.javaClass)}${node.id?.let { """ "$it"""" } ?: ""} is in no showing window, so it has no bounds on screen")
        return Bounds(screenBounds.minX, screenBounds.minY, screenBounds.width, screenBounds.height)
    }

    /** The screen point at the centre of [bounds]. */
    public fun centerOf(bounds: Bounds): Point2D =
        Point2D(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2)
}
