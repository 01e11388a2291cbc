// Stand-in for the host application's diagram pane container.
package unnamed

import javafx.scene.control.ScrollPane
import javafx.scene.layout.StackPane

/** The pane that holds a [diagram] pane, in a scroll pane that scrolls its page, or none when no diagram is open in it. */
class DiagramContainer(val diagram: DiagramNode?) : StackPane() {
    init {
        diagram?.let { children += ScrollPane(it) }
    }
}
