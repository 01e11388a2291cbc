/*
 * A non-closable tab whose id is key and whose title is the text rx gives for key followed by
 * ".text".
 */
package unnamed

import javafx.scene.Node
import javafx.scene.control.Tab

/** A tab of the welcome window: [key] is its id, and its title is the key's text. */
class WelcomeTab(rx: ChatDialogs, key: String, content: Node) : Tab(rx.text("$key.text"), content) {
    init {
        id = key
        isClosable = false
    }
}
