package unnamed

import javafx.collections.ListChangeListener
import javafx.collections.ObservableList
import javafx.stage.PopupWindow
import javafx.stage.Window

/** Records the windows added to and removed from [source] while it watches. */
internal class WindowWatcher(
    private val source: () -> ObservableList<Window>,
) {
    private val added = ArrayList<Window>()
    private val removed = ArrayList<Window>()

    private val listener = ListChangeListener<Window> { change ->
        while (change.next()) {
            if (change.wasAdded()) {
                added.addAll(change.addedSubList)
            }
            if (change.wasRemoved()) {
                removed.addAll(change.removed)
            }
        }
    }

    /** The windows that were added, in order. */
    val addedWindows: List<Window>
        get() = added.toList()

    /** The windows that were removed, in order. */
    val removedWindows: List<Window>
        get() = removed.toList()

    fun start() = source().addListener(listener)

    fun stop() = source().removeListener(listener)

    /** Whether [window] was added while watching; a popup never counts. */
    fun containsAddedWindow(window: Window): Boolean = window !is PopupWindow && added.any { it === window }
}
