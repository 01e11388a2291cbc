package unnamed

import javafx.scene.Node

/** A resolved content node. */
public class ContentNodeTarget(val node: Node) : ResolvedKind
