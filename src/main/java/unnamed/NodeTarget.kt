package unnamed

import javafx.scene.Node

/**
 * A resolved target that carries only its node.
 */
public class NodeTarget(val node: Node) : ResolvedKind
