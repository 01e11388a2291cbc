package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.GestureInProgress
import java.time.Duration

/**
 * Runs a tool's gesture: its action steps on the calling thread and its wait steps
 * against the pulses of [pulses]. Only one gesture runs at a time.
 *
 * @param clock returns a monotonic time in nanoseconds.
 * @param pulseHandler is given the [PulseListener] of one wait step and must not return
 *   before that listener is finished.
 */
class GestureRunner(
    private val pulses: Observable,
    private val clock: () -> Long,
    private val pulseHandler: (PulseListener) -> Unit,
) {
    /**
     * The gesture in flight, if any. Read from other threads by [activeToolName], and
     * written under this object's lock in [begin].
     */
    @Volatile
    private var active: ActiveGesture? = null

    /** The in-flight gesture's tool name, or `null` when no gesture runs. */
    fun activeToolName(): String? = active?.takeIf { it.isActive }?.call?.toolName

    /**
     * Refuses [call] while a gesture is in flight; calls that are not idempotent are let
     * through.
     */
    fun requireIdle(call: ToolCall2) {
        // Only idempotent calls are checked here; a call that is not idempotent passes even while
        // a gesture is in flight.
        if (!call.isIdempotent) return
        val busy = activeToolName() ?: return
        throw busyError(busy, call)
    }

    /**
     * Runs the steps of [sequence] in order: actions on the calling thread, waits until
     * their pulses finish them.
     *
     * @throws ToolCallException with a structured [GestureInProgress] when a gesture is
     *   already in flight, and when the sequence does not fit the time the call has left.
     */
    fun perform(call: ToolCall2, sequence: TimedSequence) {
        // The busy check comes first, so a busy runner reports the gesture in flight rather than a
        // timeout; begin checks again under the lock.
        activeToolName()?.let { throw busyError(it, call) }
        // A sequence that does not fit is refused before begin, so it never marks a gesture as
        // active.
        checkFitsBound(sequence, call)
        // The deadline is the plan plus the safety bound, in nanoseconds: a 1500 ms sequence gives
        // now + 1_500_000_000 + 2_000_000_000.
        val gesture = begin(call, sequence, deadline = clock() + sequence.totalDuration * 1_000_000L + SAFETY_BOUND.toNanos())
        try {
            for (step in sequence.items) {
                when (step) {
                    is ActionStep -> runAction(gesture, step)
                    is WaitStep -> awaitStep(gesture, step)
                }
            }
        } finally {
            // Set in finally, so a throwing step still frees the runner for the next gesture.
            gesture.ended = true
        }
    }

    /**
     * Runs [block] as a gesture with no steps and no deadline, so other gestures are
     * refused while it runs.
     *
     * @throws ToolCallException like [perform], when a gesture is already in flight.
     */
    fun <T> withGesture(call: ToolCall2, block: () -> T): T {
        // With a Long.MAX_VALUE deadline, clock() > deadline never holds, so this gesture is never
        // overdue.
        val gesture = begin(call, TimedSequence(emptyList()), deadline = Long.MAX_VALUE)
        return try {
            block()
        } finally {
            gesture.ended = true
        }
    }

    @Synchronized
    private fun begin(call: ToolCall2, plan: TimedSequence, deadline: Long): ActiveGesture {
        // Checked again under the lock, so two callers that both passed the unlocked check cannot
        // both become active.
        activeToolName()?.let { throw busyError(it, call) }
        val gesture = ActiveGesture(call, plan, deadline)
        active = gesture
        return gesture
    }

    /** Runs one action; the time it takes pushes the gesture's deadline back. */
    private fun runAction(gesture: ActiveGesture, step: ActionStep) {
        val started = clock()
        try {
            step.action()
        } finally {
            // Done in finally, so a throwing action still pushes the deadline back; an action of
            // 30 ms moves it 30_000_000 ns later.
            gesture.deadline += clock() - started
        }
    }

    /**
     * Waits out [step] on the pulses of [pulses].
     *
     * A capped timed wait whose whole length already lies before the latest pulse is not
     * waited for; it only moves [ActiveGesture.phaseStart] past itself.
     *
     * @throws IllegalStateException if the handler returned before the wait finished and
     *   before the gesture was overdue.
     */
    private fun awaitStep(gesture: ActiveGesture, step: WaitStep) {
        val start = gesture.phaseStart
        val end = gesture.phaseEnd
        // Example: phaseStart 1_000_000_000, a 16 ms wait and phaseEnd 1_020_000_000 give
        // 1_016_000_000 <= end, so the wait is skipped.
        if (
            step is TimedWaitStep && step.isCapped && start != null && end != null &&
            start + step.durationMs * 1_000_000L <= end
        ) {
            gesture.phaseStart = start + step.durationMs * 1_000_000L
            return
        }
        val driver = PulseDriver(gesture, step)
        val subscription = pulses.subscribe(driver::pulse)
        try {
            gesture.call.runNested { pulseHandler(driver) }
        } finally {
            // Cancelled in finally, so the driver gets no pulses once the handler has returned or
            // thrown.
            subscription.cancel()
        }
        // A condition, progress or stuck failure is rethrown only after the subscription is
        // cancelled.
        driver.failure?.let { throw it }
        if (driver.isFinished) return
        if (gesture.isOverdue) throw stuckError(gesture, step)
        error("the wait for ${step.label} of tool \"${gesture.call.toolName}\" returned before the phase ended and before its safety bound ran out")
    }

    /**
     * Refuses a gesture that takes at least the time the call has left, before any of its
     * steps runs.
     */
    private fun checkFitsBound(plan: TimedSequence, call: ToolCall2) {
        val remaining = call.remainingTime()
        // The plan must be strictly shorter: 5000 ms against exactly 5000 ms left is refused.
        if (Duration.ofMillis(plan.totalDuration) < remaining) return
        val cap = call.timeout
        val capSaid = if (remaining == cap) "the call's bound of ${cap.toMillis()} ms"
        else "the ${remaining.toMillis()} ms left of the call's bound of ${cap.toMillis()} ms"
        throw ToolErrors.create(
            "the gesture of tool \"${call.toolName}\" takes ${plan.totalDuration} ms and does not fit $capSaid, so it was not started and nothing was drawn; " +
                "give the call a timeoutSeconds of the gesture plus a margin, up to ${ToolDefinition.maxTimeout.inWholeSeconds}",
        )
    }

    private fun busyError(tool: String, call: ToolCall2): ToolCallException =
        ToolCallException(
            "a gesture of tool \"$tool\" is in flight, and one runs at a time; wait for that call to answer, then call \"${call.toolName}\" again",
            JsonCodec.encode(GestureInProgress.serializer(), GestureInProgress(tool = tool)),
        )

    private fun stuckError(gesture: ActiveGesture, step: GestureStep): ToolCallException =
        ToolErrors.create(
            "the gesture of tool \"${gesture.call.toolName}\" was stuck in ${step.label}: it ran past its expected " +
                "${gesture.plan.totalDuration} ms by more than the ${SAFETY_BOUND.toMillis()} ms allowed, so it was ended; " +
                "the cursor stays where it is, and the recording keeps running",
        )

    /** The gesture in flight. */
    private inner class ActiveGesture(
        val call: ToolCall2,
        val plan: TimedSequence,
        /** Clock time after which the gesture is overdue. */
        var deadline: Long,
    ) {
        /** Clock time at which the next wait's timeline starts; `null` until a wait sets it. */
        var phaseStart: Long? = null

        /** Clock time of the latest pulse; `null` before the first one. */
        var phaseEnd: Long? = null

        /** Whether the gesture has ended. */
        @Volatile
        var ended: Boolean = false

        /** Whether this gesture is still running and its call not yet answered. */
        val isActive: Boolean
            get() = !ended && !call.getIsAnswered()

        /** Whether the call is unanswered and the clock has passed [deadline]. */
        val isOverdue: Boolean
            get() = !call.getIsAnswered() && clock() > deadline
    }

    /**
     * Advances one wait step on each pulse, and finishes once the step's time has run out,
     * its condition holds, or it fails.
     */
    private inner class PulseDriver(
        private val gesture: ActiveGesture,
        override val step: WaitStep,
    ) : PulseListener {
        override var isFinished: Boolean = false
            private set
        override fun whenFinished(block: () -> Unit) {
            // Runs the block at once if already finished; otherwise only the latest block is kept.
            if (isFinished) block() else onFinished = block
        }
        private var onFinished: (() -> Unit)? = null

        /** Why the wait failed; `null` when it finished normally or has not finished. */
        var failure: Throwable? = null
            private set

        /** When this wait began, fixed at its first pulse. */
        private var stepStart: Long? = null

        fun pulse(now: Long) {
            if (isFinished) return // a wait finishes once
            // An overdue gesture fails this wait before any progress is reported.
            if (gesture.isOverdue) { fail(stuckError(gesture, step)); return }
            // Every pulse is recorded, for the skip check in awaitStep.
            gesture.phaseEnd = now
            val start = stepStart ?: computeStepStart(now).also { stepStart = it }
            if (step is ConditionWaitStep) {
                val met = try {
                    step.condition()
                } catch (e: Throwable) { fail(e); return }
                // A met condition finishes the wait normally, without a final progress call.
                if (met) { fail(null); return }
            }
            // A zero-length wait is complete at once, avoiding a division by zero; 50 ms into a
            // 200 ms wait gives 0.25.
            val fraction = if (step.durationMs == 0L) 1.0
            else ((now - start).toDouble() / (step.durationMs * 1_000_000L)).coerceIn(0.0, 1.0)
            try {
                step.progress(fraction)
            } catch (e: Throwable) {
                fail(e)
                return
            }
            if (fraction < 1.0) return
            // The next wait starts at this one's planned end, unless the pulse came later
            // than the settle delay allows; then it starts at the pulse.
            val scheduled = start + step.durationMs * 1_000_000L
            // Example: start 0 and 100 ms give scheduled 100_000_000; a pulse at 700 ms is 600 ms
            // late, so phaseStart becomes now.
            gesture.phaseStart = if (now - scheduled > SETTLE_DELAY.toNanos()) now else scheduled
            fail(null)
        }

        /**
         * A null error is a normal finish; failure and isFinished are set before the callback
         * runs.
         */
        private fun fail(error: Throwable?) {
            failure = error
            isFinished = true
            onFinished?.invoke()
        }

        /**
         * Where this wait begins: a capped timed wait continues from
         * [ActiveGesture.phaseStart] when that lies no more than the settle delay back,
         * any other wait begins at [now].
         */
        private fun computeStepStart(now: Long): Long {
            val phaseStart = gesture.phaseStart
            val continues = step is TimedWaitStep && step.isCapped && phaseStart != null &&
                now - phaseStart <= SETTLE_DELAY.toNanos()
            // A continuing wait counts time since phaseStart: 300 ms back in a 600 ms wait starts
            // at 0.5.
            return if (continues) minOf(checkNotNull(phaseStart), now) else now
        }
    }

    companion object {
        /** How far past its planned end a gesture may run before it counts as stuck. */
        private val SAFETY_BOUND: Duration = Duration.ofSeconds(2)

        /** How late a pulse may come after a wait's planned end and still count as on time. */
        val SETTLE_DELAY: Duration = Duration.ofMillis(500)
    }
}
