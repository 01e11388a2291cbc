package unnamed

import javafx.scene.Node

/** [text] typed into [node] keystroke by keystroke. */
class TypedTextStep(val node: Node, val text: String) : Gesture
