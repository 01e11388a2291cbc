/*
 * Helps input code: it names a node for messages, answers a node's scene only while its window is
 * showing, and checks a drag's end points and source before the drag runs.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.Scene

object NodeSupport {
    /** A node named by its class and, where it has one, its id. */
    fun describe(node: Node): String = ClassNames.describe(node.javaClass) + (node.id?.let { " #$it" } ?: "")

    /** The scene of [node], which input is to [action]; fails when the node is in no window on screen. */
    fun sceneOf(node: Node, action: String): Scene {
        val scene = node.scene
        // Fails when the node has no scene, when the scene has no window, or when the window is
        // hidden, since each of these makes the check something other than true.
        if (scene?.window?.isShowing != true) {
            throw IllegalStateException("cannot $action ${describe(node)}: it is in no window on screen")
        }
        return scene
    }

    /** Refuses a drag whose points have no real screen coordinates or whose source is in no window on screen. */
    fun validateDrag(session: DragSession) {
        for ((end, point) in listOf("from" to session.from, "to" to session.to)) {
            // isFinite rejects NaN and both infinities, and the message names which end, from or
            // to, failed.
            require(point.x.isFinite() && point.y.isFinite()) { "a drag needs real screen coordinates, and its $end point is $point" }
        }
        sceneOf(session.sourceRoot, "drag")
    }

    /** Marks a use of [feature]; the first commit gives these marks no destination, so nothing is kept. */
    fun record(feature: String) {}
}
