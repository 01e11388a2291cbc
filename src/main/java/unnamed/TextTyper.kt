package unnamed

import javafx.scene.Node
import javafx.scene.Scene
import javafx.scene.control.Tooltip
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyEvent
import javafx.stage.PopupWindow
import javafx.stage.Window

/**
 * Types into a node one key tap at a time.
 *
 * The scene's focus owner is read after every tap. A tap that moved the focus away from the owner
 * read in [focus] stops the typing, unless the caller declared that loss.
 */
internal class TextTyper(
    private val session: HumanInput,
    private val node: Node,
) {
    /**
     * Null until focus() runs; typeText throws IllegalStateException if it is still null.
     */
    private var scene: Scene? = null
    private var focusOwnerAtStart: Node? = null

    /** Moves the keyboard focus to the target and remembers its scene and the focus owner it then has. */
    fun focus() {
        val keyboardScene = NodeSupport.sceneOf(node, "type into")
        node.requestFocus()

        scene = keyboardScene
        // Read after requestFocus, so the baseline is whatever owner the request left, which need
        // not be the target node.
        focusOwnerAtStart = keyboardScene.focusOwner
    }

    /**
     * Fires the press, typed and release events for [text] on the target.
     *
     * Throws [KeystrokeException] when the tap changed the focus owner and [focusLossDeclared] is false.
     */
    fun typeText(
        text: String,
        position: Int,
        length: Int,
        focusLossDeclared: Boolean,
    ) {
        val keyCode = KeyMapper.keyCode(text)

        // An Enter first closes the popups the control has open.
        if (keyCode == KeyCode.ENTER) {
            dismissPopups()
        }

        // The order is press, typed, release; the typed event is built from both the text and its
        // key code.
        node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_PRESSED, keyCode, ModifierState.none()))
        node.fireEvent(EventFactory.keyEvent(KeyMapper.keyTyped(text, keyCode)))
        node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_RELEASED, keyCode, ModifierState.none()))

        // Read the focus owner after the tap, from the scene read in focus().
        val focusOwnerNow = (scene
            ?: throw IllegalStateException("a keystroke was fired before the focus phase read the scene"))
            .focusOwner
        // Compared by identity: any other node counts as a focus change. A null owner at start
        // that stays null is no change.
        if (focusOwnerNow !== focusOwnerAtStart && !focusLossDeclared) {
            val reason = KeystrokeException.explain(position, length, keyCode, focusOwnerNow, NodeDescriber.instance)
            throw KeystrokeException(
                position,
                length,
                keyCode,
                focusOwnerNow,
                "typing into ${NodeSupport.describe(node)} stopped: " +
                    "$reason, " +
                    "so the keystrokes after it were not typed",
            )
        }
    }

    /**
     * Closes the popups this control holds open: Escape is sent once for each popup showing on the
     * control's window, for as long as one of the control's own popups (tooltips aside) still shows.
     */
    private fun dismissPopups() {
        // Without a scene or window there is nothing to close, and the method returns without
        // firing anything.
        val nodeScene = node.scene ?: return
        val window = nodeScene.window ?: return
        val shownOnWindow = Window.getWindows()
            .filterIsInstance<PopupWindow>()
            .filter { it.isShowing && it.ownerWindow === window }
        val openOnThisControl = shownOnWindow
            .filter { it.ownerNode === node && it !is Tooltip }
        // At most one Escape per popup showing at the start, so an Escape that closes nothing
        // cannot loop forever. The control's popups are rechecked before each round, so it stops
        // once they are gone.
        repeat(shownOnWindow.size) {
            if (openOnThisControl.none { it.isShowing }) return
            node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_PRESSED, KeyCode.ESCAPE, ModifierState.none()))
            node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_RELEASED, KeyCode.ESCAPE, ModifierState.none()))
        }
    }
}
