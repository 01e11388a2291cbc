package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.input.KeyCombination
import javafx.scene.input.MouseButton

/**
 * Routes each input by consulting the session at the moment it is acted.
 *
 * The session is fetched through [sessionProvider] at every call. Where it returns null, clicks, drags,
 * key taps and text go to [fallback].
 */
class InputDispatcher(
    private val fallback: FallbackInput,
    private val sessionProvider: () -> HumanInput?,
) {

    /** True while a session records. */
    val recording: Boolean get() = sessionProvider() != null

    /** The pace of the current session, or null when no session records. */
    val currentPace: Pace? get() = sessionProvider()?.pace

    fun click(
        node: Node,
        localPoint: Point2D,
        button: MouseButton = MouseButton.PRIMARY,
        clicks: Int = 1,
        modifiers: Set<Modifier> = emptySet(),
    ) {
        // The session is fetched again on each call, so starting or stopping a recording between
        // two calls reroutes the second one.
        val session = sessionProvider()
        if (session != null) {
            session.click(node, localPoint, button, clicks, modifiers)
        } else {
            fallback.click(node, localPoint, button, clicks, modifiers)
        }
    }

    /**
     * Here session is the drag being performed; the recording session is fetched separately.
     */
    fun drag(
        session: DragSession,
        requestIdle: IdleWaiter,
    ): DragAction {
        val humanSession = sessionProvider()
        return if (humanSession != null) {
            humanSession.drag(session, requestIdle)
        } else {
            fallback.drag(session, requestIdle)
        }
    }

    fun keyTap(node: Node, combination: KeyCombination) {
        val session = sessionProvider()
        if (session != null) session.pressKey(node, combination)
        else fallback.keyTap(node, combination)
    }

    fun typeText(node: Node, text: String) {
        val session = sessionProvider()
        if (session != null) session.typeText(node, text)
        else fallback.typeText(node, text)
    }

    /** Enters [sequence] through the recording session; without one there is nothing to fall back on. */
    fun enterText(sequence: ActionSequence) {
        // Unlike typeText, this has no fallback and throws IllegalStateException when no session
        // records.
        val human = sessionProvider()
            ?: throw IllegalStateException("text entered as a person enters it is a gesture on camera, and no session records")
        human.enterText(sequence)
    }

    fun prepare(node: Node) {
        // Always goes to the fallback, even while a session records.
        fallback.prepare(node)
    }

    fun moveTo(node: Node, localPoint: Point2D) {
        // Does nothing when no session records.
        sessionProvider()?.glideTo(node, localPoint)
    }

    /** Walks the recorded cursor along a route; fails when no session records. */
    fun walk(route: PopupRoute) {
        val human = sessionProvider()
            ?: throw IllegalStateException("a route through popups is a gesture on camera, and no session records")
        human.travel(route)
    }
}
