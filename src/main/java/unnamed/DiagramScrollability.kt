package unnamed

import javafx.scene.control.ScrollPane

/** Whether a diagram pane can scroll its elements into view. */
object DiagramScrollability {
    /** Whether the pane that holds [item] sits in a scroll pane, which can bring the element into view. */
    fun canScroll(item: ItemTarget): Boolean =
        generateSequence(item.source.parent) { it.parent }.any { it is ScrollPane }
}
