/*
 * Applies a PaceChange to the active recording session's pace and answers what updatePace returns,
 * refusing the call when the change is invalid or nothing records.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import com.alravia.dbschema.ai.mcp.puppet.video.PaceChange

public class VideoSetPaceTool(private val session: SessionHolder) : Tool2<PaceChange, Pace> {
    override val name: String = "video_set_pace"
    override val description: String = """
        Changes how fast the recording session's gestures happen, from the next gesture on: each field given takes the place of the one in force, and a field left out keeps its value. Answers the whole pace in force. Refused where a field is at or below 0, naming it, and with NO_VIDEO_SESSION while none records
    """.trimIndent()
    override val executionMode: ExecutionMode = ExecutionMode.BACKGROUND

    override fun respond(request: PaceChange): Pace {
        // The change is checked before the session lookup, so a bad field is refused even when
        // nothing records.
        request.validate(name, namePath = "")

        val video = session.activeSession
            ?: throw sessionStateResult(session, "there is no pace to change", "start one with video_start_session, which takes the pace as well")

        // request.applyTo receives the lambda's receiver from updatePace, and the method answers
        // whatever updatePace returns.
        return video.updatePace { request.applyTo(this) }
    }

    public companion object
}
