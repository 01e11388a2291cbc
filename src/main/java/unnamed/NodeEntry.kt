/*
 * Wraps a scene-graph node as a TaggedVariant, the element type that traversal children use.
 */
package unnamed

import javafx.scene.Node

class NodeEntry(val node: Node) : TaggedVariant
