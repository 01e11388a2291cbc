package unnamed

import javafx.scene.Node

/** Describes a node for the message of a failed keystroke. */
internal class NodeDescriber : (Node) -> String {
    override fun invoke(node: Node): String = NodeSupport.describe(node)

    companion object {
        // One shared instance; the class has no fields, so any caller can reuse it.
        val instance = NodeDescriber()
    }
}
