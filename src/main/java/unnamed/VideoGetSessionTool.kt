/*
 * Answers the state of the active video session in one read, each field taken from the session at
 * the moment of the call, and refuses through sessionStateResult when no session is active.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoGetSessionArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoGetSessionResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo

/** The `video_get_session` tool: the state of the session that records. */
class VideoGetSessionTool(
    private val sessions: SessionHolder,
    private val windowList: () -> List<WindowInfo>,
    private val pointer: Formatter,
) : Tool2<VideoGetSessionArguments, VideoGetSessionResult> {
    override val name: String = "video_get_session"
    override val description: String = "Answers the state of the recording session: its id, whether it still takes frames, the clip it writes, the clip time elapsedMs, which video_hold_frame's untilMs counts in, where the drawn cursor is and over, the id path of the node under it, the pace of its gestures, and the showing windows that reach outside its canvas, which its frames cut off. NO_VIDEO_SESSION while none records"

    override fun respond(arguments: VideoGetSessionArguments): VideoGetSessionResult {
        // With no active session this throws rather than answering an empty state, so the caller
        // gets the refusal together with how to start a session.
        val session = sessions.activeSession
            ?: throw sessionStateResult(sessions, "there is no session state to read", "start one with video_start_session")
        // recording is true exactly when getClock() answers null; over is pointer's formatting of
        // the cursor state, and clipped is the session's filter over the windows windowList gives
        // at this moment.
        return VideoGetSessionResult(
            sessionId = session.id,
            recording = session.getClock() == null,
            path = session.getOutputPath().toString(),
            elapsedMs = session.currentTime(),
            cursor = session.cursorState.position,
            over = pointer.format(session.cursorState),
            pace = session.getPace(),
            clipped = session.filterWindows(windowList()),
        )
    }
}
