/*
 * Sets its own HBox grow priority, so it takes spare width only inside an HBox.
 */
package unnamed

import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.Region

/** An empty region that takes the spare width of its row. */
class Spacer : Region() {
    init {
        HBox.setHgrow(this, Priority.ALWAYS)
    }
}
