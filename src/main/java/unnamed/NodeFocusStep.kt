package unnamed

import javafx.geometry.Point2D
import javafx.scene.Node

/** A primary click on [node] at the screen [point], which gives it the focus. */
class NodeFocusStep(val node: Node, val point: Point2D) : Gesture
