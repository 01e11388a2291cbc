package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.input.KeyCodeCombination
import javafx.stage.Window

/**
 * Presses and releases a key or combination. The target, when given, becomes the
 * focus owner; without one the focus owner of the focused window is used.
 */
class UiPressKeyTool(
    /** Finds windows and the focused one. */
    val windowFinder: WindowRegistry,
    private val createSession: () -> ActionContext,
    private val accessChecker: AccessChecker,
    private val addressResolver: AddressResolver,
    private val pointerInjector: ClickTargeting,
    private val keyboardDriver: InputDispatcher,
    private val idleWaiter: InputContext
) : SettledRunner<UiPressKeyArguments, UiPressKeyResult> {

    override val name = "ui_press_key"

    override val description = "Presses and releases a key or accelerator at target, or at the focus owner. Scene accelerators fire whatever the target, and ESCAPE closes a dialog whose cancel action is bound to it. For characters use ui_type_text. Answers the focus owner afterwards and the window changes. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"

    override fun createSession(): () -> ActionContext = createSession

    override fun pacer(): InputDispatcher = keyboardDriver

    override fun frameClock(): InputContext = idleWaiter

    /**
     * Keys are parsed before the target is resolved, so a bad combination fails without moving
     * focus. A failing press becomes a tool error.
     */
    override fun performSession(args: UiPressKeyArguments, context: ActionContext): UiPressKeyResult {
        val combination = parseCombination(args.keys)
        val target = focusTarget(args.target)
        try {
            pacer().keyTap(target.node, combination)
        } catch (e: Exception) {
            throw ToolErrors.toToolException(e)
        }
        // Focus is read after the press, since the key may move it or close its window; either
        // case gives null.
        return UiPressKeyResult(
            focusedNodeId = focusedNodeId(target.node),
            keys = combination.displayText,
            windows = context.windowsChanged(),
        )
    }

    /**
     * No key is pressed here, but parsing still rejects keys that are not a combination.
     */
    override fun performOnChange(args: UiPressKeyArguments, applied: WindowsChanged): UiPressKeyResult {
        val combination = parseCombination(args.keys)
        return UiPressKeyResult(
            keys = combination.displayText,
            windows = applied,
        )
    }

    /**
     * The outcome's windows replace those of the press. Idle, pending and openedWindowTree are
     * only filled here.
     */
    override fun perform(result: UiPressKeyResult, outcome: ToolOutcome): UiPressKeyResult =
        result.copy(
            windows = outcome.windows,
            idle = outcome.idle,
            pending = outcome.pending,
            openedWindowTree = outcome.openedWindowTree,
        )

    /**
     * Parses the keys argument, or raises a tool error naming what was asked,
     * so a call that clearly meant ui_type_text says so.
     */
    private fun parseCombination(keys: String): KeyCodeCombination {
        if (keys.isBlank()) {
            throw ToolErrors.illegalInput(
                "the keys argument of tool \"$name\" must name a key or a combination, and this call gives none"
            )
        }
        try {
            return KeyMapper.keyCombination(keys)
        } catch (e: IllegalArgumentException) {
            // A cause means the text itself failed to parse. Without one, the message stands as a
            // sentence and gets the ui_type_text hint.
            val cause = e.cause
            if (cause != null) {
                throw ToolErrors.illegalInput(
                    "the keys \"$keys\" of tool \"$name\" is not a key combination: ${cause.message}"
                )
            }
            throw ToolErrors.illegalInput("${e.message} Type it with ui_type_text instead.")
        }
    }

    /**
     * The node the key goes to. An addressed target becomes the focus owner of
     * its scene; otherwise the focused window's focus owner, or its scene root
     * if nothing is focused, is used.
     */
    private fun focusTarget(address: Address?): FocusTarget {
        val target = if (address != null) {
            // Only an addressed node is given focus; otherwise the current focus owner is left as
            // it is.
            val addressed = addressResolver.resolve(address, AccessMode.ACT)
            FocusTarget(addressed.node, addressed.name, requestFocus = true)
        } else {
            val window = focusedWindow()
            accessChecker.check(window, AccessMode.ACT)
            val scene = window.scene
                ?: throw ToolErrors.illegalInput("the focused window has no scene, so tool \"$name\" has nothing to press keys at")
            val root = scene.root
            // With nothing focused, the key goes to the scene root.
            val owner: Node = scene.focusOwner ?: root as Parent
            FocusTarget(owner, NodeTarget2(owner).toIdPath(), requestFocus = false)
        }
        // Runs before requestFocus, so focus is only asked of a node in a showing scene.
        pointerInjector.markAt(target.node, Point2D.ZERO, waitConditions)
        if (target.requestFocus) {
            target.node.requestFocus()
        }
        return target
    }

    /** The window key events go to when no target names one. */
    private fun focusedWindow(): Window {
        try {
            // A null argument asks for the focused window. The hint is added to the error while
            // its details are kept.
            return windowFinder.windowOrFocused(null)
        } catch (kz: ToolCallException) {
            throw ToolCallException("${kz.message}; call ui_list_windows to find a window, or give target to name a control", details = kz.details)
        }
    }

    /**
     * The id path of the focus owner in the node's window, or null if there is
     * no scene, the window no longer shows, or nothing is focused.
     */
    private fun focusedNodeId(node: Node): String? {
        val scene = node.scene ?: return null
        if (scene.window == null || !scene.window.isShowing) return null
        val focused = scene.focusOwner ?: return null
        return NodeTarget2(focused).toIdPath()
    }

    companion object {

        /** A key's target only has to be in a showing scene. */
        private val waitConditions: Set<SettleState> = setOf(SettleState.IN_SHOWING_SCENE)
    }
}
