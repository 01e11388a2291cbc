/*
 * Decides whether a tool call may run, given the modal windows and the file chooser that are
 * pending. modalWindow, activeWindow and currentBlock read that state from the WindowRegistry and
 * the pendingChooser supplier. check is the gate: it either returns or throws a ToolCallException
 * whose payload is an encoded NotFound or ModalBlocked. A pending chooser outranks any modal
 * window, both in currentBlock and in check.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.ModalBlocked
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import javafx.stage.Modality
import javafx.stage.PopupWindow
import javafx.stage.Stage
import javafx.stage.Window

/**
 * The gate in front of every call: a modal window blocks the windows it is modal to, and a
 * pending file chooser blocks every call that acts on the screen.
 */
class AccessChecker(
    private val windows: WindowRegistry,
    private val pendingChooser: () -> ChooserSource?,
) {
    /** The topmost showing modal window, or null. */
    fun modalWindow(): Window? =
        windows.showingWindows().lastOrNull { windows.modalityOf(it) != Modality.NONE }

    /**
     * Asks the supplier anew on every call, so the answer reflects the chooser pending at that
     * moment.
     */
    fun chooserSource(): ChooserSource? = pendingChooser()

    /** The focused window, or the topmost modal one when none is focused. */
    fun activeWindow(): Window? = windows.showingWindows().firstOrNull { it.isFocused } ?: modalWindow()

    /** What calls are blocked on now: the pending chooser, else the topmost modal window. */
    fun currentBlock(): BlockedOnTarget? =
        chooserSource()?.let(::ChooserWaiter) ?: modalWindow()?.let(::ModalWindowWaiter)

    /**
     * Throws MODAL_BLOCKED when a call that does [mode] to [window] may not run now. An answer to
     * the chooser aims at no window, and throws NOT_FOUND where no chooser is pending.
     */
    fun check(window: Window?, mode: AccessMode) {
        // Answering the chooser is the one mode that a pending chooser lets through, and it needs
        // no window. With no chooser pending, it fails as NOT_FOUND rather than MODAL_BLOCKED.
        if (mode == AccessMode.ANSWER_CHOOSER) {
            if (chooserSource() != null) return
            throw ToolCallException(
                "no file or directory chooser is pending, so there is nothing to answer; one is pending where " +
                    "windows.blockedOn.chooser, ui_list_windows' chooserInTheWay or a MODAL_BLOCKED names it",
                JsonCodec.encode(NotFound.serializer(), NotFound()),
            )
        }
        // A pending chooser stops only ACT; a READ call goes on to the modal window check.
        if (mode == AccessMode.ACT) chooserSource()?.let { chooser ->
            throw ToolCallException(
                "a ${chooser.chooserInfo().kind.name} chooser \"${chooser.chooserInfo().title}\" is pending, and blocks every call that acts " +
                    "on the screen; answer it with ui_answer_file_chooser first",
                JsonCodec.encode(ModalBlocked.serializer(), ModalBlocked(chooser = chooser.chooserInfo())),
            )
        }
        // A call that names no window passes here once the chooser has been ruled out, and no
        // modal window is looked at.
        if (window == null) return
        val showing = windows.showingWindows()
        // Of all the showing windows that block the target, the last one listed, which is the
        // topmost, is the one reported.
        val blocker = showing.lastOrNull { blocks(showing, it, window) } ?: return
        val label = windows.addressOf(blocker)
        throw ToolCallException(
            "the modal window $label blocks ${windows.addressOf(window)}; answer or close $label first",
            JsonCodec.encode(ModalBlocked.serializer(), ModalBlocked(window = label)),
        )
    }

    /**
     * Whether [modal] blocks [target]: an application-modal window blocks the windows shown before
     * it, a window-modal one its owner's hierarchy; neither blocks itself or the windows it owns.
     */
    private fun blocks(showing: List<Window>, modal: Window, target: Window): Boolean {
        val modality = windows.modalityOf(modal)
        if (modality == Modality.NONE || target === modal || ownerChain(target).any { it === modal }) return false
        return when (modality) {
            // The order in the showing list decides. With showing [A, D] and D application-modal,
            // A is blocked because 0 < 1, while a window shown after D, at index 2, is not.
            Modality.APPLICATION_MODAL -> showing.indexOf(target) < showing.indexOf(modal)
            else -> ownerChain(modal).any { it === target || ownerChain(target).contains(it) }
        }
    }

    private fun ownerChain(window: Window): List<Window> =
        generateSequence(ownerOf(window)) { ownerOf(it) }.toList()

    private fun ownerOf(window: Window): Window? = (window as? Stage)?.owner ?: (window as? PopupWindow)?.ownerWindow
}
