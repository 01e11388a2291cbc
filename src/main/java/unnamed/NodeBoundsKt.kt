package unnamed

import javafx.geometry.Bounds
import javafx.scene.Node

/**
 * The rectangle this node fills, in screen coordinates.
 *
 * Null when the node is not shown in a window.
 */
fun Node.screenBounds(): Bounds? = localToScreen(layoutBounds)

/**
 * The rectangle this node fills, in the coordinates of the scene that holds it.
 */
fun Node.sceneBounds(): Bounds = localToScene(layoutBounds)
