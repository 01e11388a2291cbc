package unnamed

import javafx.scene.Node

/**
 * A node resolved directly by lookup, with no special handling.
 */
class NodeTarget2(
    val sourceNode: Node,
) : LookupTarget {
    /**
     * The matched node, returned unchanged.
     */
    override val node: Node
        get() = sourceNode
}
