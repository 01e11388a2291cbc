package unnamed

import javafx.geometry.Point2D
import javafx.scene.Node

/** Where the cursor goes for a route stop: [node] and the screen [point] on it. */
class GlidePlan(val node: Node, val point: Point2D)
