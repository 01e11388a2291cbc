package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameResult

/**
 * The video_hold_frame tool: keeps a recording recording while nothing acts, so that it dwells on
 * what the screen shows.
 *
 * In a video session it holds for [VideoHoldFrameArguments.durationMs], or until the clip time
 * reaches [VideoHoldFrameArguments.untilMs], answering at once where the clip time already has. In
 * a ui_start_recording clip, which has no clip time, it holds for durationMs alone, until every
 * clip recording has gained frames covering it.
 *
 * A hold is refused where nothing records, since it is no sleep; before it starts where it would
 * not fit the time left of the call's bound; and at once where a recording has ended, naming what
 * ended it.
 */
internal class VideoHoldFrameTool(
    /** The video sessions; the active one is held. */
    private val videoSessions: SessionHolder,
    /** The ui_start_recording clips, held where no session is active. */
    private val recordings: RecordingRegistry,
    /** Runs the wait of a clip hold. */
    private val waiter: ActionQueue,
    /** Whether the refusal where nothing records answers with the session state. */
    private val inSession: Boolean,
    /** The bound the call is held to, which a hold may not be started to outlast. */
    private val callBounds: ThreadCallContext,
) : Tool2<VideoHoldFrameArguments, VideoHoldFrameResult> {

    override val name = "video_hold_frame"

    override val description =
        "Keeps a recording recording while nothing acts, so that it dwells on what the screen shows." +
        " In a video session: for durationMs, or until the clip time reaches untilMs, as video_get_session counts it," +
        " answering at once where it already has. In a ui_start_recording clip: for durationMs alone," +
        " until every clip recording has gained frames covering it, since a clip has no clip time." +
        " Every frame is still read from the screen." +
        " Answers heldMs." +
        " Give durationMs or untilMs, not both." +
        " Refused where nothing records, since it is no sleep: wait_for and wait_until_idle wait for the application." +
        " Refused before it starts where the hold would not fit the call's bound, which is ${ToolDefinition.defaultTimeout.inWholeSeconds} s" +
        " unless timeoutSeconds raises it, up to ${ToolDefinition.maxTimeout.inWholeSeconds} s:" +
        " pass the hold plus a margin, and split a longer hold into several calls." +
        " Fails at once where the recording has ended, naming what ended it"

    override val executionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: VideoHoldFrameArguments): VideoHoldFrameResult {
        // A hold is always measured against the time its call has left, so a call that reaches
        // here without a current call has no bound and is refused outright.
        val call = callBounds.getCurrentCall() ?: error(
            "tool \"$name\" ran outside a call, so it has no bound to fit a hold into"
        )
        // The arguments are checked before any recording is looked at, so a bad call is refused
        // the same way whether anything records or not.
        checkArguments(arguments)
        val active = videoSessions.activeSession
        // An active session is held in preference to the clips; the clips are held only while no
        // session is active.
        if (active != null) return holdInSession(active, arguments, call)
        val clips = recordings.unclaimed()
        if (clips.isNotEmpty()) return holdInClips(clips, arguments, call)
        throw noRecordingError()
    }

    /** Holds the one recording a session has, until its clip time reaches the hold's limit. */
    private fun holdInSession(
        session: VideoSession,
        arguments: VideoHoldFrameArguments,
        call: ToolCall2,
    ): VideoHoldFrameResult {
        // A recording that has ended moves its clip time no more, so holding until it reaches
        // anything waits on a thing that has stopped.
        session.getClock()?.let { throw sessionEndedError(session, it) }

        val now = session.currentTime()
        // With untilMs given, the hold runs until that clip time; otherwise it runs durationMs
        // past the current clip time. For example, at 4000 ms with durationMs 1500 it waits until
        // 5500 ms, 1500 ms from now.
        val untilMs = arguments.untilMs ?: (now + holdMillis(arguments))
        val toWait = untilMs - now
        // An untilMs at or before the current clip time answers 0 at once, before the bound is
        // checked.
        if (toWait <= 0) return VideoHoldFrameResult(heldMs = 0)

        // Only the part still to wait must fit the bound, not untilMs itself.
        checkFits(toWait, call)
        // wait.millis is the clip time that was reached, so heldMs counts from the clip time at
        // which the hold began.
        return when (val wait = session.awaitFrame(untilMs, call.remainingTime())) {
            is FixedWait -> VideoHoldFrameResult(heldMs = wait.millis - now)
            is HoldEnded -> throw sessionEndedError(session, wait.state)
            // The call's bound ran out before the clip time reached the hold's limit.
            null -> throw ToolErrors.of(
                "the clip time reached only ${session.currentTime()} ms of the $untilMs ms that the" +
                    " hold waited for before the call's bound of ${call.timeout.toMillis()} ms ran out:" +
                    " the application thread pulsed too seldom for the clip time to keep up with the clock," +
                    " being busy or stuck",
            )
        }
    }

    /**
     * Holds the ui_start_recording clips until every one of them has gained frames covering the
     * hold's duration, a clip having no clip time to hold until.
     */
    private fun holdInClips(
        clips: List<Recording2>,
        arguments: VideoHoldFrameArguments,
        call: ToolCall2,
    ): VideoHoldFrameResult {
        // This check comes before the ended check, so an untilMs call is refused even where a clip
        // has ended.
        if (arguments.untilMs != null) throw ToolErrors.of(
            "tool \"$name\" was given untilMs while a ui_start_recording clip records, and a clip has no" +
                " clip time to hold until; give durationMs, the length of the hold",
        )
        // A clip that has ended gains no new frames: a specific answer is given before anything
        // waits on what cannot happen.
        firstEndedClip(clips)?.let { (clip, state) -> throw clipEndedError(clip, state) }
        val durationMs = holdMillis(arguments)
        // A zero duration answers at once, without the bound check or any wait.
        if (durationMs == 0L) return VideoHoldFrameResult(heldMs = 0)

        checkFits(durationMs, call)
        // Each clip is counted from the frame count it stands at now.
        val startFrames = clips.associateWith { it.frameCount }
        // Clip time is frames gained since the hold began over the frame rate. For example, 45 new
        // frames at 30 frames a second give 45 * 1000 / 30 = 1500 ms.
        fun clipTimeMs(clip: Recording2) = (clip.frameCount - startFrames.getValue(clip)) * 1000L / clip.timebase.framesPerSecond
        // The block is asked again until it answers non-null or the call's remaining time runs
        // out; null means the wait goes on.
        return when (val wait = waiter.awaitSpec(call.remainingTime()) {
            // An ended clip is tested before the durations, so a stopped clip ends the wait and is
            // not waited on until the bound runs out.
            val ended = firstEndedClip(clips)?.second
            if (ended != null) {
                HoldEnded(ended)
            } else if (clips.none { clipTimeMs(it) < durationMs }) {
                // Every clip has what the hold spans; the clip that gained least tells what was held.
                FixedWait(clips.minOf { clipTimeMs(it) })
            } else {
                // Not every clip has gained the hold yet, so the wait goes on.
                null
            }
        }) {
            is FixedWait -> VideoHoldFrameResult(heldMs = wait.millis)
            is HoldEnded -> {
                // HoldEnded carries only the state, so the ended clip is looked up again to name
                // it.
                val (clip, state) = firstEndedClip(clips) ?: error(
                    "a hold of tool \"$name\" ended on a clip that ended, and none of its clips has",
                )
                throw clipEndedError(clip, state)
            }
            // The call's bound ran out before every clip gained the hold's frames.
            null -> throw ToolErrors.of(
                "the clips held only ${clips.joinToString { "${clipTimeMs(it)} ms of ${it.name}" }} of the $durationMs ms that the" +
                    " hold waited for before the call's bound of ${call.timeout.toMillis()} ms ran out:" +
                    " the application thread pulsed too seldom for the frames to keep up with the clock," +
                    " being busy or stuck",
            )
        }
    }

    /** The first clip that has ended, with how it ended; null where every clip still records. */
    private fun firstEndedClip(clips: List<Recording2>): Pair<Recording2, FrameState>? =
        clips.firstNotNullOfOrNull { it.status?.let { status -> it to status } }

    /** The refusal where nothing records: a hold is no sleep. */
    private fun noRecordingError(): ToolCallException {
        val why = "there is nothing to hold, and a hold is no sleep: $name holds only while a" +
            " recording records"
        // inSession picks the form of the refusal: a session-state reply, or a plain error
        // pointing at ui_start_recording.
        return if (inSession) sessionStateResult(
            videoSessions,
            why,
            "start a session with video_start_session, or a clip with ui_start_recording",
        ) else ToolErrors.of(
            "tool \"$name\" was called while no ui_start_recording clip records, so $why; start a" +
                " clip with ui_start_recording first, and wait for the application with wait_for or" +
                " wait_until_idle",
        )
    }

    /**
     * Exactly one of durationMs and untilMs must be given, and neither may be negative; 0 is
     * allowed.
     */
    private fun checkArguments(arguments: VideoHoldFrameArguments) {
        val durationMs = arguments.durationMs
        val untilMs = arguments.untilMs
        if (durationMs != null && untilMs != null) throw ToolErrors.of(
            "tool \"$name\" was given both durationMs and untilMs, and holds by one of them; give" +
                " durationMs for a hold of that length, or untilMs for a hold until that clip time",
        )
        if (durationMs == null && untilMs == null) throw ToolErrors.of(
            "tool \"$name\" was given neither durationMs nor untilMs, and holds by one of them; give" +
                " durationMs for a hold of that length, or untilMs for a hold until that clip time",
        )
        if (durationMs != null && durationMs < 0) throw ToolErrors.of(
            "the durationMs $durationMs of tool \"$name\" is below 0; a hold lasts 0 ms or more",
        )
        if (untilMs != null && untilMs < 0) throw ToolErrors.of(
            "the untilMs $untilMs of tool \"$name\" is below 0, where no clip time is",
        )
    }

    /** The hold's length in milliseconds, from durationMs. */
    private fun holdMillis(arguments: VideoHoldFrameArguments): Long =
        arguments.durationMs
            ?: error("a hold of tool \"$name\" was let through with neither durationMs nor untilMs")

    /** Refuses a hold the call cannot last out, against the time the call has left. */
    private fun checkFits(holdMs: Long, call: ToolCall2) {
        val remaining = call.remainingTime()
        // The hold must be strictly shorter than the time left. For example, a 30000 ms hold with
        // exactly 30 s left is refused.
        if (java.time.Duration.ofMillis(holdMs) < remaining) return
        // The message names the whole bound while none of it is used, and otherwise the
        // milliseconds left of it.
        val bound = "the call's bound of ${call.timeout.toMillis()} ms"
        throw ToolErrors.of(
            "the hold of $holdMs ms does not fit ${
                if (remaining == call.timeout) bound else "the ${remaining.toMillis()} ms left of $bound"
            }, so it was not started; give the call a timeoutSeconds of the hold plus a margin, up to" +
                " ${ToolDefinition.maxTimeout.inWholeSeconds}, and split a longer hold into several calls",
        )
    }

    /**
     * Explains the end of a clip: an ffmpeg error comes first, then a frame fault, and otherwise a
     * lost frame or a stop in progress.
     */
    private fun clipEndedError(clip: Recording2, state: FrameState): ToolCallException {
        val frames = state.frames
        val error = state.error
        val fault = state.fault
        val why = if (error != null) {
            "ffmpeg stopped taking its frames after $frames of them: ${error.message ?: ClassNames.nameOf(error.javaClass)}"
        } else if (fault != null) {
            "a frame could not be taken after $frames frames: ${ClassNames.nameOf(fault.javaClass)}: ${fault.message ?: "no message"}"
        } else {
            // Where there is neither error nor fault and ran is false, the clip is being stopped,
            // which gets its own shorter answer.
            if (!state.ran) return ToolErrors.of(
                "the recording \"${clip.name}\" is being stopped, so its frames grow no more and there is" +
                    " nothing to hold",
            )
            "the encoder fell behind far enough for a frame to be lost, after $frames frames"
        }
        return ToolErrors.of(
            "the recording \"${clip.name}\" of \"${clip.timebase.path}\" has ended, so its frames" +
                " grow no more and there is nothing to hold: $why. Stop it with" +
                " ui_stop_recording, which answers what became of the clip",
        )
    }

    /**
     * Reads the state in the same order as clipEndedError, but names the session and its output
     * path.
     */
    private fun sessionEndedError(session: VideoSession, state: FrameState): ToolCallException {
        val frames = state.frames
        val error = state.error
        val fault = state.fault
        val why = if (error != null) {
            "ffmpeg stopped taking its frames after $frames of them: ${error.message ?: ClassNames.nameOf(error.javaClass)}"
        } else if (fault != null) {
            "a frame could not be taken after $frames frames: ${ClassNames.nameOf(fault.javaClass)}: ${fault.message ?: "no message"}"
        } else {
            // Where there is neither error nor fault and ran is false, the session is being
            // stopped.
            if (!state.ran) return ToolErrors.of(
                "the video session \"${session.id}\" is being stopped, so its clip time moves no more and" +
                    " there is nothing to hold",
            )
            "the encoder fell behind far enough for a frame to be lost, after $frames frames"
        }
        return ToolErrors.of(
            "the recording of \"${session.getOutputPath()}\" has ended, so its clip time moves no more and" +
                " there is nothing to hold: $why. Stop the session with" +
                " video_stop_session, which answers what became of the clip",
        )
    }

    private companion object

}
