/*
 * Connects the cursor tools to the running call, the recording session and the cursor. A tool
 * takes its call from the thread's call context and its session from the holder. It then builds a
 * glide from the session's cursor to the target and hands the timed sequence to the gesture runner
 * for that call. The glide moves the session's own cursor state, so overPath reads the position
 * the last pulse left.
 */
package unnamed

import kotlin.math.hypot

/**
 * The drawn cursor's moves for the tools that move it: the call they run under, the session they
 * draw in, the glide, and the node the cursor ends over.
 */
internal class GestureSession(
    private val sessions: SessionHolder,
    private val calls: ThreadCallContext,
    private val gestures: GestureRunner,
    private val formatter: Formatter,
) {
    /** The call [tool] runs under, whose bound the gesture must fit. */
    fun beginCall(tool: String): ToolCall2 =
        calls.getCurrentCall() ?: error("tool \"$tool\" ran outside a call, so it has no bound to fit a gesture into")

    /** The session that records, or the NO_VIDEO_SESSION refusal naming what there is nothing to [verb]. */
    fun requireSession(verb: String): VideoSession =
        sessions.activeSession ?: throw sessionStateResult(
            sessions, "there is no drawn cursor to $verb", "start one with video_start_session"
        )

    /**
     * The glide of the cursor from where it is to [target]'s point, lasting [durationMs] or, left
     * out, what the distance and the target's size take at the session's pace; the cursor takes the
     * shape of what it is over, and fires the hover events at it where [hover] is set.
     */
    fun glide(video: VideoSession, target: ClickTarget2, durationMs: Long?, hover: Boolean): GlideOutcome {
        val cursor = video.cursorState
        val from = cursor.position
        val distance = hypot(target.point.x - from.x, target.point.y - from.y)
        // An explicit duration wins. Otherwise a zero distance gives 0 ms without asking
        // PaceCalculator, and any other distance is timed from the distance, the target's
        // tolerance and the session's pace.
        val ms = durationMs ?: if (distance == 0.0) 0L else PaceCalculator.durationFor(distance, target.tolerance, video.getPace())
        // The move callback hands the formatter the moved cursor and the hover flag on every
        // pulse.
        return GlideOutcome(cursor, from, target.point, ms) { formatter.apply(it, hover) }
    }

    /**
     * Runs the sequence through the gesture runner, bound to the call that beginCall returned.
     */
    fun perform(call: ToolCall2, sequence: TimedSequence) = gestures.perform(call, sequence)

    /** The id path of the node under the session's cursor, or null where it is over none. */
    fun overPath(video: VideoSession): String? = formatter.format(video.cursorState)
}
