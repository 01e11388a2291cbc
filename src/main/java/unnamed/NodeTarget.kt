package unnamed

import javafx.scene.Node

/**
 * A resolved target that carries only its node.
 */
public class NodeTarget(val node: Node) : ResolvedKind {
    /** The ids of the node and its ancestors, root first, as an id path; null when none has an id. */
    fun path(): String? =
        generateSequence(node) { it.parent }.mapNotNull { it.id?.takeIf(String::isNotBlank) }.toList()
            .asReversed().joinToString(" ").ifEmpty { null }
}
