package unnamed

import javafx.scene.Node

/**
 * The node a key needs: an addressed one becomes the focus owner of its scene
 * and keeps it, anything else is only where the key goes.
 */
internal class FocusTarget(
    val node: Node,
    private val path: String,
    val requestFocus: Boolean,
)
