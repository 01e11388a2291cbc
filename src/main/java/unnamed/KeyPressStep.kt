package unnamed

import javafx.scene.Node
import javafx.scene.input.KeyCodeCombination

/** A press of [key] at [node], made only when [action] answers true as the press comes. */
class KeyPressStep(val node: Node, val key: KeyCodeCombination, val action: () -> Boolean) : Gesture
