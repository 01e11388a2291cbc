/*
 * Tracks the windows one action opens and closes, and answers a tool call early when that action
 * blocks. begin takes a snapshot of the showing windows and starts a WindowWatcher; windowsChanged
 * compares against that snapshot, so begin must come first, and end stops the watcher. settle
 * wraps the action, watching for a new modal window or a pending chooser and handing the call a
 * WindowsChanged answer while the action still runs.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.animation.AnimationTimer
import javafx.collections.ListChangeListener
import javafx.collections.ObservableList
import javafx.stage.Modality
import javafx.stage.Window

/**
 * One action's view of the windows: those it opened and closed, and the modal window or file
 * chooser it blocks under. While the action runs, a modal window it opens or a chooser it waits on
 * answers the call early, since the action returns only once that closes.
 */
class ActionContext(
    private val windows: WindowRegistry,
    private val windowsObservable: () -> ObservableList<Window>,
    private val runLater: (Runnable) -> Unit,
    private val pendingChooser: () -> ChooserSource?,
    private val lastCall: () -> ToolCall2?,
    private val clipped: () -> List<*>?,
    private val activeWindow: () -> Window?,
) {
    private val watcher = WindowWatcher(windowsObservable)
    /**
     * Maps each window that showed at begin to its description. Windows not in this map count as
     * opened, and a closed window can be reported only if it is here.
     */
    private var before: Map<Window, WindowInfo> = emptyMap()
    /**
     * Builds up across windowsChanged calls, so a window closed earlier is still listed later; an
     * entry it already holds is not added again.
     */
    private val closed = mutableListOf<WindowInfo>()

    /** Starts watching: what shows now is what the action found. */
    fun begin() {
        // Each window is described now: a dialog that closes swaps its scene root, and with it its id and kind.
        before = windows.showingWindows().associateWith(windows::describe)
        watcher.start()
    }

    /** Stops watching. */
    fun end() = watcher.stop()

    /** The windows showing now. */
    fun windows(): List<WindowInfo> = windows.inventory()

    /** The windows opened since [begin] that still show. */
    fun openedWindows(): List<Window> = watcher.addedWindows.filter { it.isShowing && it !in before }

    /** How the windows changed since [begin], and what the action is blocked on. */
    fun windowsChanged(blockedOn: Window? = null): WindowsChanged {
        val opened = openedWindows()
        // A removed window counts as closed only if it no longer shows and was present at begin.
        // It is reported from the begin snapshot with showing set to false, because its live
        // description may have changed since then.
        closed += watcher.removedWindows.filter { gone -> !gone.isShowing }
            .mapNotNull { before[it]?.copy(showing = false) }.filter { info -> closed.none { it == info } }
        // While a chooser is pending, blockedOn is passed as null, so the chooser is the blocker
        // reported.
        val chooser = pendingChooser()?.chooserInfo()
        @Suppress("UNCHECKED_CAST")
        return WindowsChangedFactory.create(
            windows, opened, windows::describe, closed.toList(), blockedOn.takeIf { chooser == null }, chooser,
            activeWindow()?.takeIf { windows.modalityOf(it) != Modality.NONE }, clipped() as List<WindowInfo>?,
        )
    }

    /**
     * Runs [act]. Where [toolCall] is tracked and a modal window opens, or a file chooser becomes
     * pending, while [act] still runs, the call is answered at once with [onChange]'s answer.
     */
    fun <R> settle(toolCall: ToolCall, onChange: (WindowsChanged) -> R, act: () -> R): R {
        if (!toolCall.isTracked()) return act()
        // Cleared in finally, so a deferred runLater task or a late pulse that fires after act
        // returns sends no answer.
        var running = true
        val listener = ListChangeListener<Window> { change ->
            while (change.next()) {
                val modal = change.addedSubList.firstOrNull { windows.modalityOf(it) != Modality.NONE }
                // The test is repeated inside runLater because the modal window may close, or the
                // chooser be answered, before the deferred task runs.
                if (modal != null || pendingChooser() != null) runLater(Runnable {
                    if (running && (modal?.isShowing == true || pendingChooser() != null)) toolCall.answerWith(onChange(windowsChanged(modal)))
                })
            }
        }
        // A chooser that the action waits on shows no window: each pulse looks for one.
        val chooserWatch = object : AnimationTimer() {
            override fun handle(now: Long) {
                // The timer stops only once answerWith reports success, so a pulse whose answer is
                // not taken tries again on the next pulse.
                if (running && pendingChooser() != null && toolCall.answerWith(onChange(windowsChanged()))) stop()
            }
        }
        windowsObservable().addListener(listener)
        chooserWatch.start()
        try {
            return act()
        } finally {
            running = false
            chooserWatch.stop()
            windowsObservable().removeListener(listener)
        }
    }
}
