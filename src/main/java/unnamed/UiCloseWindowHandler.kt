/*
 * Closes a JavaFX window for an automation tool, either by clicking a close control found in its
 * scene or by firing a close-request event at it. closeWindow finds the window by id, checks it
 * may be acted on and takes its description before acting. It then reports whether the window
 * stopped showing, why not when it is a dialog, and the window changes from the ActionContext.
 * closeWindowOnChange builds a result holding only window changes, and applyIdleState fills
 * windows, idle, pending and openedWindowTree from a ToolOutcome. The perform overrides only
 * forward to these three methods.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import javafx.scene.control.DialogPane
import javafx.stage.Window
import javafx.stage.WindowEvent

/**
 * Holds the collaborators; the dispatcher and the InputContext are exposed through pacer and
 * frameClock.
 */
class UiCloseWindowHandler(val windowService: WindowRegistry, private val supplier: () -> ActionContext, actionGuard: AccessChecker, private val mouseDriver: InputDispatcher, private val idleWatcher: InputContext, closeBoxSettings: SessionHolder) : SettledRunner<UiCloseWindowArguments, UiCloseWindowResult> {
    override val name = "ui_close_window"
    override val description = "Requests a window's close as its close box does, so unsaved-changes handling runs. Also dismisses a modal dialog without pressing its buttons; there is no separate dismiss tool. A dialog with no close handler closes only if it has one button or a cancel button; otherwise closed is false and reason names its buttons. A request whose handler waits under a window it opened answers once the window shows rather than when it closes, with windows.blockedOn set. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"

    /**
     * Returns the supplier itself, not a context made by calling it.
     */
    override fun createSession() = supplier
    private val actionGuard: AccessChecker = actionGuard
    override fun pacer(): InputDispatcher = mouseDriver
    override fun frameClock(): InputContext = idleWatcher
    private val closeBoxSettings: SessionHolder = closeBoxSettings

    fun closeWindow(input: UiCloseWindowArguments, context: ActionContext): UiCloseWindowResult {
        val window = windowService.windowWithId(input.windowId)
        actionGuard.check(window, AccessMode.ACT)
        // Taken before acting, because the window's id and kind are copied from this description
        // into the result.
        val before = windowService.describe(window)
        // The close button is searched for only while closeBoxSettings has an active session;
        // otherwise the close request is fired straight away.
        val closeButton = if (closeBoxSettings.activeSession != null) findCloseButton(window) else null
        val bounds = closeButton?.let { node -> node.screenBounds() }
        // A click needs both a node and its screen bounds, and it lands at the center of those
        // bounds. If either is missing, the code falls back to the event.
        if (closeButton != null && bounds != null) {
            pacer().click(closeButton, Point2D(bounds.centerX, bounds.centerY))
        } else {
            window.fireEvent(WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST))
        }
        // Read right after the click or event, so a window that closes later counts as not closed.
        val closed = !window.isShowing()
        return UiCloseWindowResult(
            closed = closed,
            window = windowService.describe(window).copy(id = before.id, kind = before.kind),
            reason = if (closed) {
                null
            } else {
                // Null unless the root is a DialogPane, so a non-dialog window left open reports
                // closed false with no reason.
                explainUnclosable(window)
            },
            windows = context.windowsChanged(),
        )
    }

    override fun performSession(input: UiCloseWindowArguments, context: ActionContext): UiCloseWindowResult {
        return closeWindow(input, context)
    }

    /**
     * Leaves closed, window and reason null; only the window changes passed in are answered.
     */
    fun closeWindowOnChange(input: UiCloseWindowArguments, changed: WindowsChanged): UiCloseWindowResult {
        return UiCloseWindowResult(
            closed = null,
            window = null,
            reason = null,
            windows = changed,
        )
    }

    override fun performOnChange(input: UiCloseWindowArguments, changed: WindowsChanged): UiCloseWindowResult {
        return closeWindowOnChange(input, changed)
    }

    override fun perform(result: UiCloseWindowResult, outcome: ToolOutcome): UiCloseWindowResult {
        return applyIdleState(result, outcome)
    }

    /**
     * Replaces the windows set earlier with the outcome's, along with idle, pending and
     * openedWindowTree; other fields are kept.
     */
    fun applyIdleState(result: UiCloseWindowResult, outcome: ToolOutcome): UiCloseWindowResult {
        return result.copy(
            windows = outcome.windows,
            idle = outcome.idle,
            pending = outcome.pending,
            openedWindowTree = outcome.openedWindowTree,
        )
    }

    private fun findCloseButton(window: Window): Node? {
        val root = window.getScene()?.getRoot() ?: return null
        // The first choice is a #window-close node inside #title-bar. If it is hidden or disabled,
        // the search moves on to the dialog's buttons.
        root.lookup("#title-bar")?.lookup("#window-close")?.let { candidate ->
            if (candidate.isVisible() && !candidate.isDisabled()) {
                return candidate
            }
        }
        val pane = root as? DialogPane ?: return null
        // A type with CANCEL_CLOSE data wins. Failing that, the last type whose data counts as a
        // cancel button is used; with neither, the method returns null.
        val cancel = pane.getButtonTypes().find { type -> type.getButtonData() == ButtonBar.ButtonData.CANCEL_CLOSE }
            ?: pane.getButtonTypes().findLast { type -> type.getButtonData()?.isCancelButton() == true }
            ?: return null
        val button = pane.lookupButton(cancel) ?: return null
        // A hidden or disabled cancel button yields null, leaving closeWindow to fire the close
        // request.
        return if (button.isVisible() && !button.isDisabled()) button else null
    }

    private fun explainUnclosable(window: Window): String? {
        val pane = window.getScene()?.getRoot() as? DialogPane ?: return null
        val buttons = pane.getButtonTypes()
        // For buttons labelled Save and Discard, the reason ends with "Save", "Discard", joined by
        // the default comma separator.
        return if (buttons.isEmpty()) {
            "it has no buttons, so its close box does nothing"
        } else {
            "none of its buttons cancels it, so its close box does nothing; its buttons are " +
                buttons.joinToString(transform = ::buttonLabel)
        }
    }

    private fun buttonLabel(type: ButtonType): CharSequence {
        // Wraps the button's text in double quotes.
        return "\"${type.getText()}\""
    }
}
