/*
 * A `VBox` with 10 of spacing between its buttons, styled through the `button-box` class.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.layout.VBox

/** A column of buttons. */
class ButtonBox : VBox(10.0) {
    init {
        styleClass.add("button-box")
    }

    fun add(node: Node) {
        children.add(node)
    }
}
