/*
 * Serves the video_move_cursor call. It checks the arguments, requires an active recording, and
 * turns the target or the point into a click target. It then glides the cursor there through a
 * GestureSession and performs that glide as a one-step TimedSequence. The answer takes x and y
 * from the glide's end point, its duration from the glide, and over from the session once perform
 * has returned. A single GestureSession, built from the constructor's collaborators, serves every
 * call.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoMoveCursorArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoMoveCursorResult

/**
 * Glides the recording session's drawn cursor to a target or a screen point and
 * answers where it came to rest.
 */
public class VideoMoveCursorTool(
    sessions: SessionHolder,
    calls: ThreadCallContext,
    private val targetResolver: AddressResolver,
    gestures: GestureRunner,
    formatter: Formatter,
) : Tool2<VideoMoveCursorArguments, VideoMoveCursorResult> {
    override val name: String = "video_move_cursor"
    override val description: String = """
        Glides the drawn cursor of the recording session to what target names, or to the screen point x, y, along a straight line at a human pace: the duration comes from the distance and the target's size at the session's pace, unless durationMs gives it. On the way the cursor takes the shape of what it is over and, unless hover is false, fires the hover events at what it crosses, so hover states, the diagram's highlight and an open menu's siblings follow it. Answers where the cursor rests and over, the id path of the node under it. NOT_FOUND and MODAL_BLOCKED as for a click; GESTURE_IN_PROGRESS while another call's gesture runs; NO_VIDEO_SESSION while none records; refused before it starts where the glide does not fit the call's bound, which timeoutSeconds raises
    """.trimIndent()

    private val session: GestureSession = GestureSession(sessions, calls, gestures, formatter)

    /**
     * Validation runs before requireSession, so malformed arguments are refused even when nothing
     * records; the target is resolved only once a session is present.
     */
    override fun respond(request: VideoMoveCursorArguments): VideoMoveCursorResult {
        val call = session.beginCall(name)
        validate(request)
        val video = session.requireSession("move")
        val target = resolveTarget(request)
        val outcome = session.glide(video, target, request.durationMs, request.hover)

        // The result is built only after perform returns: x and y come from outcome.to, durationMs
        // from the outcome, and over from overPath at that point.
        session.perform(call, TimedSequence(listOf(outcome)))
        return VideoMoveCursorResult(outcome.to.x, outcome.to.y, session.overPath(video), outcome.durationMs)
    }

    /** Requires exactly one aim, a target or both x and y, and no negative duration. */
    private fun validate(request: VideoMoveCursorArguments) {
        val target = request.target
        val x = request.x
        // missing is true when exactly one of x and y is null; x at 5 with y null makes it true,
        // and the message says the call gives only x.
        val missing = (x == null) != (request.y == null)
        if (missing) throw ToolErrors.invalid("""
            tool "$name" takes x and y together, and this call gives only ${if (x == null) "y" else "x"}; give both, in logical screen coordinates, or a target
        """.trimIndent())
        // Only x is tested alongside target, because the check above already made y's presence
        // match x's.
        if (target != null && x != null) throw ToolErrors.invalid("""
            tool "$name" was given both a target and x, y, and glides to one of them; give the target for a glide onto it, or x and y for a glide to that point
        """.trimIndent())
        if (target == null && x == null) throw ToolErrors.invalid("""
            tool "$name" was given neither a target nor x, y, and glides to one of them; give the target for a glide onto it, or x and y for a glide to that point
        """.trimIndent())

        val duration = request.durationMs
        // 0 passes, so a 0 ms glide is accepted; a null duration goes on to glide as null.
        if (duration != null && duration < 0) throw ToolErrors.invalid("""
            the durationMs ${"$duration"} of tool "$name" is below 0; a glide lasts 0 ms or more
        """.trimIndent())
    }

    /** Turns the call's target, or its x and y, into where the glide ends. */
    private fun resolveTarget(request: VideoMoveCursorArguments): ClickTarget2 {
        val target = request.target
        return if (target != null)
            // A named target is resolved in ACT mode and becomes a click target built from the
            // found view; otherwise the point comes straight from x and y.
            ClickTargetFactory.fromView(targetResolver.resolve(target, AccessMode.ACT))
        else ClickTargetFactory.at(
            request.x ?: error("a call of tool \"$name\" was let through with neither a target nor x"),
            request.y ?: error("a call of tool \"$name\" was let through with neither a target nor y"),
        )
    }

    public companion object
}
