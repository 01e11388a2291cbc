/*
 * Drives one drag through three calls: begin, move and end, with fail to clean up. The calls share
 * the last point reached, whether the synthesised button is down, whether DRAG_DETECTED has been
 * fired, and a PointerDrag once the Robot takes over. The first move fires DRAG_DETECTED. If that
 * throws from Scene's startDragAndDrop or startFullDrag, handOver lets go of the synthesised press
 * and queues Robot steps, which an AnimationTimer runs one at a time. From then on, move and end
 * go to the PointerDrag, and end waits through planner.await for the queue to drain and, for a
 * drag-and-drop, for DRAG_DONE.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.DragKind
import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import javafx.animation.AnimationTimer
import javafx.event.EventHandler
import javafx.event.EventType
import javafx.geometry.Point2D
import javafx.scene.input.DragEvent
import javafx.scene.input.KeyCode
import javafx.scene.input.MouseButton
import javafx.scene.input.MouseEvent
import javafx.scene.input.PickResult
import javafx.scene.input.TransferMode
import javafx.scene.robot.Robot
import javafx.stage.Screen

/**
 * Performs one drag as its points arrive: the press in [begin], each point in [move], the release
 * in [end]. The press, drags and release are events fired at the source, whose pick results name
 * the node that [planner] finds under each point.
 *
 * A source whose DRAG_DETECTED handler starts a platform drag-and-drop or a full press-drag-release
 * needs the real pointer, for JavaFX starts those only from the pointer's own events. The synthesised
 * press is then let go, and JavaFX's Robot performs the drag again, one step every [STEP_MS] ms; where
 * the Robot cannot, a drag-and-drop is refused with [DragAndDropRefused]. [shortcut] is the modifier
 * SHORTCUT stands for, META only on macOS, where META is the Command key.
 */
class DragTracker(
    private val session: DragSession,
    private val planner: IdleWaiter,
    private val shortcut: Modifier,
) {
    private val source = session.sourceRoot
    /**
     * Built once from the session's held modifiers and stamped on every synthesised event.
     */
    private val modifiers = ModifierState.of(session.heldModifiers)
    /**
     * end uses it to skip a move that is already done, and fail uses it to release where the drag
     * got to.
     */
    private var last: Point2D = session.from
    private var pressed = false
    private var detected = false
    /**
     * Non-null once the Robot owns the drag; after that no more events are synthesised.
     */
    private var pointer: PointerDrag? = null

    /** Presses the primary button at the start point. */
    fun begin() {
        pressed = true
        // still = true marks the press as not yet moved.
        fire(MouseEvent.MOUSE_PRESSED, session.from, buttonDown = true, still = true)
    }

    /** Drags to [point]; the first move is where the drag is detected. */
    fun move(point: Point2D) {
        // Once the Robot owns the drag, a move only queues a pointer step.
        pointer?.let {
            it.moveTo(point)
            last = point
            return
        }
        // DRAG_DETECTED fires once, on the first move, at that move's point and before its
        // MOUSE_DRAGGED.
        if (!detected) {
            detected = true
            try {
                fire(MouseEvent.DRAG_DETECTED, point, buttonDown = true, still = false)
            } catch (e: RuntimeException) {
                // Only exceptions traced to Scene's platform-start methods are handed over; any
                // other is rethrown unchanged.
                handOver(platformGesture(e) ?: throw e, point)
                // No MOUSE_DRAGGED follows a hand-over; the Robot makes the move instead.
                return
            }
        }
        fire(MouseEvent.MOUSE_DRAGGED, point, buttonDown = true, still = false)
        last = point
    }

    /** Drags to the end point if not there yet and lets go; answers how the drag went. */
    fun end(): DragAction {
        // A drag whose last move already reached session.to goes straight to the release;
        // otherwise one more move comes first, and that move may itself hand over to the Robot.
        if (last != session.to) move(session.to)
        // Once the Robot owns the drag, its release answers the kind and, for a drag-and-drop, the
        // transfer mode.
        pointer?.let { return it.release() }
        pressed = false
        fire(MouseEvent.MOUSE_RELEASED, session.to, buttonDown = false, still = false)
        // A drag made of synthesised events alone is always answered as PLAIN with no transfer
        // mode.
        return DragAction(DragKind.PLAIN, null)
    }

    /** Lets go of whatever is still held after [failure], so the app is not left in the middle of a drag. */
    fun fail(failure: Throwable) {
        // With the Robot in charge, fail aborts its queue and lets go of the real button and keys
        // instead of firing events.
        pointer?.let {
            it.abort()
            return
        }
        if (pressed) {
            pressed = false
            // runCatching keeps an error from this release from escaping fail.
            runCatching { fire(MouseEvent.MOUSE_RELEASED, last, buttonDown = false, still = false) }
        }
    }

    private fun fire(type: EventType<MouseEvent>, point: Point2D, buttonDown: Boolean, still: Boolean) {
        // If the source has left its scene, the drag stops with IllegalStateException.
        val scene = source.scene ?: throw IllegalStateException("${NodeSupport.describe(source)} left its window in the middle of the drag")
        // A null from screenToLocal also becomes IllegalStateException.
        val local = scene.root.screenToLocal(point)
            ?: throw IllegalStateException("${NodeSupport.describe(source)} left the screen in the middle of the drag")
        // The root's local point is mapped back into the scene, since the event and the pick
        // result both take scene coordinates.
        val scenePoint = scene.root.localToScene(local)
        // The press always picks the source; later events pick what planner.targetAt finds, or the
        // scene when it finds nothing.
        val over = if (type == MouseEvent.MOUSE_PRESSED) source else planner.targetAt(session, point) ?: scene
        // Every event is fired at the source, as the events of a real press-drag keep going to the
        // pressed node, while the pick result names the node under the point.
        source.fireEvent(
            EventFactory.create(
                type, scenePoint, point, MouseButton.PRIMARY, 1, buttonDown, still, modifiers,
                PickResult(over, scenePoint.x, scenePoint.y),
            ),
        )
    }

    /** The kind of drag [e] shows the source tried to start, when it is one only the real pointer can start. */
    private fun platformGesture(e: Throwable): DragKind? =
        generateSequence(e) { it.cause }
            .flatMap { it.stackTrace.asSequence() }
            .firstOrNull { it.className == "javafx.scene.Scene" && it.methodName in PLATFORM_STARTS }
            ?.let { if (it.methodName == "startDragAndDrop") DragKind.DRAG_AND_DROP else DragKind.PLAIN }

    /** Lets go of the synthesised press and has the real pointer perform the drag from its start up to [point]. */
    private fun handOver(kind: DragKind, point: Point2D) {
        pressed = false
        // The synthesised press is let go at session.from before the Robot starts, so the source
        // is not left held.
        fire(MouseEvent.MOUSE_RELEASED, session.from, buttonDown = false, still = false)
        // A Robot that fails to construct with a RuntimeException turns into a refusal of the
        // drag.
        val robot = try {
            Robot()
        } catch (e: RuntimeException) {
            refuse(kind, "JavaFX's Robot, which moves the real pointer, is not available here: ${e.message}")
        }
        for (end in listOf(session.from, session.to)) {
            // Each end is tested as a 1 by 1 rectangle at its point; if either lies on no screen,
            // the drag is refused.
            if (Screen.getScreensForRectangle(end.x, end.y, 1.0, 1.0).isEmpty()) {
                refuse(kind, "the point (${end.x}, ${end.y}) is on no screen, where the real pointer cannot go")
            }
        }
        // start queues the press at session.from and a move to point, so the Robot redoes the drag
        // from its start.
        pointer = PointerDrag(robot, kind).also { it.start(point) }
        last = point
    }

    private fun refuse(kind: DragKind, reason: String): Nothing {
        val start = "JavaFX starts one only from the real pointer's own events, and $reason"
        // Only a drag-and-drop gets DragAndDropRefused, with a suggestion; a full
        // press-drag-release gets IllegalStateException.
        if (kind == DragKind.DRAG_AND_DROP) {
            throw DragAndDropRefused(
                DragAndDropRefused.Failure(start, listOf("run the instance on a display whose pointer JavaFX's Robot can move")),
            )
        }
        throw IllegalStateException("${NodeSupport.describe(source)} starts a full press-drag-release in its DRAG_DETECTED handler: $start")
    }

    /** The drag as the real pointer performs it, one queued step every [STEP_MS] ms. */
    private inner class PointerDrag(private val robot: Robot, private val kind: DragKind) {
        /**
         * Robot actions waiting to run, in order, one per step.
         */
        private val steps = ArrayDeque<() -> Unit>()
        /**
         * Modifier keys are pressed before the button and released after it, in reverse order.
         */
        private val keys = session.heldModifiers.map(::keyOf)
        /**
         * Captured when the PointerDrag is built; the DRAG_DONE filter is added to and removed
         * from this scene.
         */
        private val scene = source.scene
        private var dropped = false
        private var mode: TransferMode? = null
        private var lastStep = 0L

        /**
         * Records that a drop answered and with which mode, then removes itself so that it runs
         * only once.
         */
        private val onDone: EventHandler<DragEvent> = EventHandler {
            dropped = true
            mode = it.transferMode
            scene.removeEventFilter(DragEvent.DRAG_DONE, onDone)
        }

        private val pump = object : AnimationTimer() {
            override fun handle(now: Long) {
                // An empty queue stops the timer; moveTo and release start it again.
                if (steps.isEmpty()) stop()
                else if (now - lastStep >= STEP_MS * 1_000_000) {
                    // now is in nanoseconds, so a step runs only after STEP_MS × 1,000,000 ns,
                    // 40,000,000 for 40 ms, have passed; pulses in between run nothing.
                    lastStep = now
                    // Steps run on the FX thread, from the timer's pulse.
                    steps.removeFirst()()
                }
            }
        }

        fun start(point: Point2D) {
            // Only a drag-and-drop listens for DRAG_DONE; a full drag has no drop to wait for.
            if (kind == DragKind.DRAG_AND_DROP) scene.addEventFilter(DragEvent.DRAG_DONE, onDone)
            keys.forEach { key -> steps += { robot.keyPress(key) } }
            // The pointer first goes to the drag's start and only then presses.
            steps += { robot.mouseMove(session.from) }
            steps += { robot.mousePress(MouseButton.PRIMARY) }
            moveTo(point)
        }

        fun moveTo(point: Point2D) {
            steps += { robot.mouseMove(point) }
            // Starting an AnimationTimer that is already running does nothing more, so every move
            // simply makes sure the pump runs.
            pump.start()
        }

        /**
         * Lets go at the end point and waits until the pointer's events are through and a drop has
         * answered, three seconds at most. During a pulse nothing can wait, and the drop's mode is
         * then not known yet.
         */
        fun release(): DragAction {
            steps += { robot.mouseRelease(MouseButton.PRIMARY) }
            keys.asReversed().forEach { key -> steps += { robot.keyRelease(key) } }
            // One step more, so the release has been delivered when the steps run out.
            steps += {}
            pump.start()
            // The wait allows STEP_MS for each queued step plus DROP_WAIT_MS. Example: two key
            // releases, the button release and the empty step make 4 steps, so 4 × 40 + 3000 =
            // 3160 ms. It ends when the queue is empty and, for a drag-and-drop, a DRAG_DONE has
            // arrived.
            planner.await(steps.size * STEP_MS + DROP_WAIT_MS) { steps.isEmpty() && (kind != DragKind.DRAG_AND_DROP || dropped) }
            // mode stays null until a DRAG_DONE has been seen.
            return DragAction(kind, mode)
        }

        fun abort() {
            // Pending steps are dropped so that no queued press or move runs after the abort.
            steps.clear()
            pump.stop()
            scene.removeEventFilter(DragEvent.DRAG_DONE, onDone)
            // These releases run at once, not queued, each guarded so that one failure does not
            // skip the rest.
            runCatching { robot.mouseRelease(MouseButton.PRIMARY) }
            keys.forEach { key -> runCatching { robot.keyRelease(key) } }
        }

        private fun keyOf(modifier: Modifier): KeyCode = when (modifier) {
            Modifier.SHIFT -> KeyCode.SHIFT
            Modifier.CTRL -> KeyCode.CONTROL
            Modifier.ALT -> KeyCode.ALT
            // When SHORTCUT stands for META, META is sent as COMMAND; otherwise it is sent as the
            // META key.
            Modifier.META -> if (shortcut == Modifier.META) KeyCode.COMMAND else KeyCode.META
        }
    }

    private companion object {
        /** Scene's methods that throw when a synthesised DRAG_DETECTED asks for a gesture of the platform's. */
        val PLATFORM_STARTS = setOf("startDragAndDrop", "startFullDrag")
        /**
         * 40 ms between Robot steps, and 3000 ms more to wait for the drop.
         */
        const val STEP_MS = 40L
        const val DROP_WAIT_MS = 3000L
    }
}
