package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.NoVideoSession

/**
 * The reply of a recording call that has no session to record into: a message saying why, with a
 * [NoVideoSession] naming the call that starts a session as its data.
 */
fun sessionStateResult(session: SessionHolder, consequence: String, recourse: String): ToolCallException {
    // A session that is being stopped gets its own message, telling the caller to wait for the
    // stop before the recourse.
    val summary = when (val ended = session.getEndedSession()) {
        null -> "no video session is recording, so $consequence; $recourse"

        else -> "the video session \"${ended.id}\" is being stopped, so it records no more " +
            "and $consequence; wait for the call of video_stop_session that stops it to " +
            "answer, then $recourse"
    }
    // The data always names video_start_session, whether or not a session is being stopped.
    val absence = NoVideoSession(startedBy = "video_start_session")
    return ToolCallException(
        summary,
        JsonCodec.encode(NoVideoSession.serializer(), absence),
    )
}
