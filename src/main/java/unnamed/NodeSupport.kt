package unnamed

import javafx.scene.Node

object NodeSupport {
    /** A node named by its class and, where it has one, its id. */
    fun describe(node: Node): String = ClassNames.describe(node.javaClass) + (node.id?.let { " #$it" } ?: "")
}
