/*
 * Stops the video recording session held by a SessionHolder and turns the capture's outcome into
 * the tool's result. respond finds the current session, rejects a sessionId that names another
 * one, and claims the session through finishSession. It then runs the stop under a time limit,
 * waits up to encodeBound for the capture outcome, rethrows any failure of the stop, and throws
 * whatever exception CaptureFailures.failureFor builds from the outcome. The finally block clears
 * the session from the holder whichever of these steps throws.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.NoVideoSession
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStopSessionArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStopSessionResult

/**
 * registry holds the session that may be recording, and notifier is passed on as the way to run
 * work on the application thread.
 */
class VideoStopSessionTool(
    private val registry: SessionHolder,
    private val notifier: (Runnable) -> Unit,
) : Tool2<VideoStopSessionArguments, VideoStopSessionResult> {
    override val name: String = "video_stop_session"
    /**
     * The number of seconds in the text is read from StopRecordingTool.encodeBound, the same bound
     * respond waits with, so the text follows any change to it.
     */
    override val description: String = "Stops the recording session and finishes encoding its clip; answers the path, the clip's length and frames, how many frames repeat an earlier one because a pulse came late, and where the drawn cursor rests. NO_VIDEO_SESSION while none records. Fails with ffmpeg's exit status and stderr if the encode fails, or runs over ${StopRecordingTool.encodeBound.toSeconds()} s after the capture, which leaves the file incomplete; fails too where the pipeline lost a frame, naming how many were captured before the loss. Either way, the usage tips and the driven-instance marks come back to how the launch set them"
    override val timeout = StopRecordingTool.captureTimeout
    override val executionMode: ExecutionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: VideoStopSessionArguments): VideoStopSessionResult {
        // With nothing recording, the call fails before anything is claimed, so the finally block
        // below never runs for it.
        val session = registry.getSession() ?: throw ToolCallException(
            message = "no video session is recording; start one with video_start_session",
            details = JsonCodec.encode(NoVideoSession.serializer(), NoVideoSession(startedBy = "video_start_session")),
        )
        val requested = arguments.sessionId
        // A null sessionId accepts whichever session is recording. A different id fails with
        // NotFound, which lists the recording session's id as the only candidate.
        if (requested != null && requested != session.id) {
            throw ToolCallException(
                message =
                    """no video session has the id "$requested"; the one recording is "${session.id}", which a stop with no sessionId takes""",
                details = JsonCodec.encode(NotFound.serializer(), NotFound(selector = requested, candidates = listOf(session.id))),
            )
        }
        // Claim the session for this call; a stop already under way on it is refused
        val finishing = registry.finishSession(session)
        if (!finishing) {
            throw ToolCallException(
                message = """the video session "${session.id}" is being stopped by another call already""",
                details = JsonCodec.encode(NoVideoSession.serializer(), NoVideoSession(startedBy = "video_start_session")),
            )
        }
        try {
            val encodingFailure =
                try {
                    // The stop runs within startGrace, with stopAll as the capture and stop as the
                    // end step, and the session id labels any timeout. An exception is kept rather
                    // than thrown, so the outcome can still be collected.
                    CaptureFailures.runWithTimeout(
                        runOnApplicationThread = notifier,
                        timeout = StopRecordingTool.startGrace,
                        timeoutWhat = "video_stop_session ${session.id}",
                        capture = session::stopAll,
                        end = session::stop,
                    )
                    null
                } catch (caught: Exception) {
                    caught
                }
            // The capture's outcome is collected before a failure of the stop is rethrown
            val outcome = session.pollFrame(StopRecordingTool.encodeBound)
            encodingFailure?.let { throw it }
            // failureFor returns null when the outcome needs no error, and otherwise the exception
            // to throw, which carries describeFrameLoss's advice.
            CaptureFailures.failureFor(
                recording = session.storage,
                failure = outcome,
                taskCompletionTimeout = StopRecordingTool.encodeBound,
                frameLostAdvice = describeFrameLoss(outcome),
            )?.let { throw it }
            return VideoStopSessionResult(
                path = session.getOutputPath().toString(),
                durationMs = session.frameTime(outcome),
                frames = outcome.frameCount,
                repeatedFrames = outcome.repeats,
                cursor = session.cursorState.position,
            )
        } finally {
            // Runs on success and on every failure after the claim, so a failed stop still frees
            // the holder for a new session.
            registry.clearSession(session)
        }
    }

    /**
     * Builds the advice for a failed capture: where a frame loss was measured, how long after a late pulse it
     * came and how late that pulse was; without a measured loss, the plain advice.
     */
    private fun describeFrameLoss(outcome: CaptureOutcome): String {
        // With no gap, only the plain advice is returned. For a gap of 40 ms and 120 ms, the
        // message says the frame was lost 40 ms after a pulse that came 120 ms late.
        val loss = outcome.gap ?: return "Record a smaller canvas, or at a lower fps"
        return "The frame was lost ${loss.first.toMillis()} ms after a pulse that came ${loss.second.toMillis()} ms " +
            "late, while that pulse's copies were still on their way to the encoder: the application thread " +
            "was held for ${loss.second.toMillis()} ms. Move the work that held it out of the chapter, or let it " +
            "finish before the chapter's session starts. Record a smaller canvas, or at a lower fps"
    }

    companion object
}
