/*
 * Shared checks and waits for the effect tools of a video session: it turns durationMs and until
 * into one Delay, requires an active session, builds the refusal for a recording that has ended,
 * and blocks until the clip time reaches a given point within the call's remaining time.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.EffectUntil

/** What the effect tools of a video session share: how long an effect lasts, the session it draws on, and the wait for its fade-in. */
internal object VideoToolHelper {

    /** How long an effect lasts: [durationMs], or until the next call, or [default] where neither is given. */
    fun resolveDuration(durationMs: Long?, until: EffectUntil?, default: Delay, tool: String): Delay {
        if (durationMs != null && until != null) throw ToolErrors.invalidArgument(
            "tool \"$tool\" was given both durationMs and until, and an effect lasts by one of them; give durationMs for a set time, or until for an effect that shows until the next call"
        )
        // A durationMs of 0 is accepted, giving an effect that shows for no time at all.
        if (durationMs != null && durationMs < 0) throw ToolErrors.invalidArgument(
            "the durationMs $durationMs of tool \"$tool\" is below 0; an effect shows for 0 ms or more"
        )
        // For example, durationMs 500 alone gives FixedDelay(500), until NEXT_CALL alone gives
        // UntilNextCall.INSTANCE, neither gives default, and both together have already been
        // refused above.
        return when {
            durationMs != null -> FixedDelay(durationMs)
            until == EffectUntil.NEXT_CALL -> UntilNextCall.INSTANCE
            else -> default
        }
    }

    /** The session that records, or the NO_VIDEO_SESSION refusal of [tool]. */
    fun requireSession(sessions: SessionHolder, tool: String): VideoSession =
        sessions.activeSession ?: throw sessionStateResult(
            sessions, "tool \"$tool\" has no frames to draw on", "start one with video_start_session"
        )

    /** The refusal of [tool] on a session whose recording has ended. */
    fun stateError(session: VideoSession, tool: String): ToolCallException = ToolErrors.of(
        "the recording of \"${session.getOutputPath()}\" has ended, so its clip time moves no more and tool \"$tool\" has no frames " +
            "to draw on. Stop the session with video_stop_session, which answers what became of the clip"
    )

    /** Waits under [call]'s bound until the clip time of [session] reaches [clipTime], and answers the clip time reached. */
    fun awaitClipTime(session: VideoSession, clipTime: Long, call: ToolCall2): Long =
        when (val wait = session.awaitFrame(clipTime, call.remainingTime())) {
            is FixedWait -> wait.millis
            is HoldEnded -> throw stateError(session, call.toolName)
            // null from awaitFrame means the call's remaining time ran out before the clip time
            // reached clipTime; HoldEnded means the recording ended while waiting, and FixedWait
            // carries the clip time reached.
            null -> throw ToolErrors.of(
                "the clip time reached only ${session.currentTime()} ms of the $clipTime ms at which the effect of tool " +
                    "\"${call.toolName}\" has faded in before the call's bound of ${call.timeout.toMillis()} ms ran out: the " +
                    "application thread pulsed too seldom for the clip time to keep up with the clock, being busy or stuck"
            )
        }
}
