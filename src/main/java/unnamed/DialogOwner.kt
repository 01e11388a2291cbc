/*
 * Two JavaFX helpers: one gives the scene that holds a dialog's pane, the other ties a node's
 * managed flag to its visible flag.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.Dialog

object DialogOwner {
    /** The scene of [dialog]'s pane, which its messages are shown over. */
    fun sceneOf(dialog: Dialog<*>): Scene = dialog.dialogPane.scene

    /** Makes [node] take space only while it is visible. */
    fun register(node: Node) {
        // The flag is bound rather than set, so it follows every later visibility change and can
        // no longer be set by hand.
        node.managedProperty().bind(node.visibleProperty())
    }
}
