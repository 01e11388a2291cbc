/*
 * Simulates user input by building mouse and key events and firing them straight at nodes. Clicks,
 * key taps and typing are each fired in the order a real device would produce them. Drags step the
 * pointer through a DragTracker. Pointer moves go through dispatch, which remembers the hovered
 * chain of nodes so enter and exit events pair up across calls. Focus changes go through
 * keepingCaret so text controls keep their caret and selection.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import javafx.event.EventType
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.TraversalDirection
import javafx.scene.control.TextInputControl
import javafx.scene.input.KeyCodeCombination
import javafx.scene.input.KeyCombination
import javafx.scene.input.KeyEvent
import javafx.scene.input.MouseButton
import javafx.scene.input.MouseEvent
import javafx.scene.input.PickResult
import kotlin.math.ceil
import kotlin.math.hypot

/**
 * Input delivered at once, with no recording: clicks, drags, key taps and text as the events a
 * user's would fire, sent straight to the nodes. [shortcutModifier] is what SHORTCUT stands for.
 */
class FallbackInput(private val shortcutModifier: Modifier) {

    /** The nodes from the scene root down to the node under the cursor when [dispatch] last ran. */
    private var hovered: List<Node> = emptyList()

    /** The modifier SHORTCUT stands for on this platform: META on macOS, CTRL elsewhere. */
    fun modifiers(): Modifier = shortcutModifier

    /** Presses, releases and clicks [button] [clicks] times on [node] at [screenPoint], holding [modifiers]. */
    fun click(
        node: Node,
        screenPoint: Point2D,
        button: MouseButton = MouseButton.PRIMARY,
        clicks: Int = 1,
        modifiers: Set<Modifier> = emptySet(),
    ) {
        // A count below one would fire no events at all.
        require(clicks >= 1) { "a click count of at least one is required, so that a press and a release are delivered; got $clicks" }
        // The result is unused; the call stands before any event is fired.
        NodeSupport.sceneOf(node, "click")
        val scenePoint = scenePointOf(node, screenPoint, "click")
        val held = ModifierState.of(modifiers)
        // One pick result is shared by every event, so all of them target this node at the same
        // scene point.
        val pick = PickResult(node, scenePoint.x, scenePoint.y)
        for (count in 1..clicks) {
            // Each round fires press, release and clicked with the round's number as the click
            // count, so clicks = 2 gives the triple once with count 1 and once with count 2, as a
            // double click does.
            node.fireEvent(EventFactory.create(MouseEvent.MOUSE_PRESSED, scenePoint, screenPoint, button, count, true, true, held, pick))
            node.fireEvent(EventFactory.create(MouseEvent.MOUSE_RELEASED, scenePoint, screenPoint, button, count, false, true, held, pick))
            node.fireEvent(EventFactory.create(MouseEvent.MOUSE_CLICKED, scenePoint, screenPoint, button, count, false, true, held, pick))
        }
    }

    /**
     * Drags with the primary button from the session's start to its end in steps of about ten
     * pixels, three at least and thirty at most, and answers how the drag went.
     */
    fun drag(session: DragSession, planner: IdleWaiter): DragAction {
        NodeSupport.validateDrag(session)
        val tracker = DragTracker(session, planner, shortcutModifier)
        val from = session.from
        val to = session.to
        val steps = ceil(hypot(to.x - from.x, to.y - from.y) / 10).toInt().coerceIn(3, 30)
        try {
            tracker.begin()
            // Steps start at 1, so the first move is already one step from the start, and the last
            // step lands exactly on the end point.
            for (step in 1..steps) {
                tracker.move(Point2D(from.x + (to.x - from.x) * step / steps, from.y + (to.y - from.y) * step / steps))
            }
            return tracker.end()
        } catch (failure: Throwable) {
            tracker.fail(failure)
            throw failure
        }
    }

    /** Presses and releases [combination] at [node]; SHORTCUT is pressed as [shortcutModifier]. */
    fun keyTap(node: Node, combination: KeyCombination) {
        NodeSupport.sceneOf(node, "press keys at")
        // Only a KeyCodeCombination names a key code to fire; a character combination is refused.
        val keys = combination as? KeyCodeCombination
            ?: throw IllegalArgumentException("$combination names a character, not a key, and only a key can be pressed")
        val held = ModifierState.of(
            buildSet {
                if (combination.shift == KeyCombination.ModifierValue.DOWN) add(Modifier.SHIFT)
                if (combination.control == KeyCombination.ModifierValue.DOWN) add(Modifier.CTRL)
                if (combination.alt == KeyCombination.ModifierValue.DOWN) add(Modifier.ALT)
                if (combination.meta == KeyCombination.ModifierValue.DOWN) add(Modifier.META)
                // SHORTCUT adds the platform's modifier, which may also be CTRL or META; the set
                // keeps such a modifier once.
                if (combination.shortcut == KeyCombination.ModifierValue.DOWN) add(shortcutModifier)
            },
        )
        // Only press and release are fired here, with no KEY_TYPED event.
        node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_PRESSED, keys.code, held))
        node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_RELEASED, keys.code, held))
    }

    /**
     * Focuses [node] and types [text] into it keystroke by keystroke, at the caret it had. A keystroke
     * before the last that moves the focus away stops the typing with a [KeystrokeException].
     */
    fun typeText(node: Node, text: String) {
        val scene = NodeSupport.sceneOf(node, "type into")
        // The focus request is wrapped so that a text control keeps its caret, and typing goes in
        // where the caret already was.
        keepingCaret(node) { node.requestFocus() }
        // The focus owner after the request, not the node itself, is what each keystroke is
        // compared against.
        val focusOwner = scene.focusOwner
        val keys = KeyMapper.map(text)
        keys.forEachIndexed { index, key ->
            val code = KeyMapper.keyCode(key)
            // Each keystroke fires press, typed and release with no modifiers held.
            node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_PRESSED, code, ModifierState.none()))
            node.fireEvent(EventFactory.keyEvent(KeyMapper.keyTyped(key, code)))
            node.fireEvent(EventFactory.keyEvent(KeyEvent.KEY_RELEASED, code, ModifierState.none()))
            val now = scene.focusOwner
            // A focus change on the last keystroke is accepted; an earlier one stops the typing.
            // The third of five keystrokes is reported as 3 of 5.
            if (now !== focusOwner && index != keys.lastIndex) {
                val reason = KeystrokeException.explain(index + 1, keys.size, code, now, NodeSupport::describe)
                throw KeystrokeException(
                    index + 1, keys.size, code, now,
                    "typing into ${NodeSupport.describe(node)} stopped: $reason, so the keystrokes after it were not typed",
                )
            }
        }
    }

    /**
     * Moves the focus away from [node], to its scene's root or else to the next node, so that what
     * commits on losing the focus runs. Nothing moves when [node] does not hold the focus.
     *
     * @throws FocusException when no other node of the scene takes the focus.
     */
    fun prepare(node: Node) {
        val scene = NodeSupport.sceneOf(node, "move the focus away from")
        // A node that does not hold the focus has nothing to commit, so nothing is moved.
        if (scene.focusOwner !== node) return
        keepingCaret(node) {
            // The root is tried first, and traversal to the next node only when the root did not
            // take the focus.
            scene.root.requestFocus()
            if (scene.focusOwner === node) node.requestFocusTraversal(TraversalDirection.NEXT)
        }
        // Checked outside keepingCaret, after the caret has been restored.
        if (scene.focusOwner === node) {
            throw FocusException("${NodeSupport.describe(node)} kept the focus: neither its scene's root nor another node took it")
        }
    }

    /** Moves the focus by [move]; a text control's caret and selection stay where they were, which a focus change resets. */
    private fun keepingCaret(node: Node, move: () -> Unit) {
        // A node that is not a text control has no caret to keep, so the move just runs.
        val field = node as? TextInputControl ?: return move()
        // Restoring with selectRange(anchor, caret) puts back both the selection and the caret,
        // since the caret is the second end.
        val anchor = field.anchor
        val caret = field.caretPosition
        move()
        field.selectRange(anchor, caret)
    }

    /**
     * Moves the pointer's events to [screenPoint] over [node], the node under the cursor (null: none):
     * the nodes left get MOUSE_EXITED and the nodes entered MOUSE_ENTERED, each its own as the scene
     * delivers them, and [node] a move, or a drag while [pressed].
     */
    fun dispatch(node: Node?, pressed: Boolean, screenPoint: Point2D) {
        // The chain runs root first: for a button in a pane, it is root, pane, button. A null node
        // gives an empty chain.
        val chain = node?.let { generateSequence(it) { n -> n.parent }.toList().asReversed() } ?: emptyList()
        // Nodes in the old chain but not the new one get exits, deepest first. Nodes are compared
        // by identity.
        hovered.asReversed().filter { left -> chain.none { it === left } }.forEach { fireMove(it, MouseEvent.MOUSE_EXITED_TARGET, screenPoint, pressed) }
        // Nodes new to the chain get entries, root first, so a node is never entered twice while
        // it stays hovered.
        chain.filter { entered -> hovered.none { it === entered } }.forEach { fireMove(it, MouseEvent.MOUSE_ENTERED_TARGET, screenPoint, pressed) }
        // The chain is stored before the move is fired, so the next call diffs against this one.
        hovered = chain
        // A null node only produces the exits.
        if (node != null) fireMove(node, if (pressed) MouseEvent.MOUSE_DRAGGED else MouseEvent.MOUSE_MOVED, screenPoint, pressed)
    }

    /** Fires a pointer event of [type] at [node]; a node no longer on screen gets none. */
    private fun fireMove(node: Node, type: EventType<MouseEvent>, screenPoint: Point2D, pressed: Boolean) {
        // A node whose screen point cannot be mapped gets no event at all, rather than an error.
        val local = node.screenToLocal(screenPoint) ?: return
        val scenePoint = node.localToScene(local)
        node.fireEvent(
            EventFactory.create(
                type, scenePoint, screenPoint, if (pressed) MouseButton.PRIMARY else MouseButton.NONE, 0, pressed, false, ModifierState.none(),
                PickResult(node, scenePoint.x, scenePoint.y),
            ),
        )
    }

    /**
     * Unlike fireMove, a point that cannot be mapped is an error here, because a click needs its
     * target.
     */
    private fun scenePointOf(node: Node, screenPoint: Point2D, action: String): Point2D {
        val local = node.screenToLocal(screenPoint) ?: throw IllegalStateException(
            "cannot $action ${NodeSupport.describe(node)}: its transform cannot be inverted, so the screen point $screenPoint cannot be converted to its coordinates",
        )
        return node.localToScene(local)
    }
}
