// Stand-in for the host application's diagram pane container.
package unnamed

import javafx.scene.layout.StackPane

/** The pane that holds a [diagram] pane, or none when no diagram is open in it. */
class DiagramContainer(val diagram: DiagramNode?) : StackPane() {
    init {
        diagram?.let { children += it }
    }
}
