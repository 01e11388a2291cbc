package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import kotlin.collections.listOf
import kotlin.math.roundToLong

/**
 * Plays a change of state as a gesture bound to the current call, when there is a session to
 * animate it against.
 */
class GestureRecorder(
    private val gestureSource: SessionHolder,
    private val boundSource: ThreadCallContext,
    private val gestureBinder: GestureRunner
) {
    /**
     * Plays the change of [element] from [from] to [to] as one [TimedSequence] bound to the
     * current call, carrying [animate] and [set]. Nothing happens when [from] equals [to]; with
     * no session to animate against, [set] is given [to] at once.
     */
    fun recordChange(
        element: String,
        from: GestureState,
        to: GestureState,
        animate: (GestureState) -> Unit,
        set: (GestureState) -> Unit
    ) {
        // Equal states play nothing and do not call set either.
        if (from == to) return
        val gestureWindow = gestureSource.activeSession
        if (gestureWindow == null) {
            set(to) // nothing to animate against; state changes, motion is lost
            return
        }
        // With a session but no current call this is an error rather than a plain set, since the
        // gesture needs the call's bound.
        val current = boundSource.getCurrentCall()
            ?: error("$element ran outside a call, so it has no bound to fit a gesture into")
        gestureBinder.perform(
            current,
            TimedSequence(
                listOf(
                    GestureChange(
                        element,
                        toMillis(gestureWindow.getPace()),
                        from,
                        to,
                        animate,
                        set
                    )
                )
            )
        )
    }

    /** Whether there is a session to animate a gesture against. */
    fun hasWindow(): Boolean = gestureSource.activeSession != null

    /**
     * For a pace factor of 1.5 a gesture lasts 600 ms; a NaN factor makes roundToLong throw.
     */
    companion object PaceCompanion {
        /** The 400 ms of a gesture, scaled by [pace]. */
        fun toMillis(pace: Pace): Long = (400L * pace.scale).roundToLong()
    }
}
