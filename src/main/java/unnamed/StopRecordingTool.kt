package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingResult
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration

/**
 * Stops a running recording and finishes encoding its `.webp` file. The capture is stopped under the
 * watchdog within [startGrace], then the encode is waited for within [encodeBound]; an encode that
 * fails, runs over that bound or lost a frame fails the call. The id is released however the stop ends.
 *
 * An id with no running recording is [NotFound], and the answer lists the recordings that are running.
 */
public class StopRecordingTool(
    private val registry: RecordingRegistry,
    private val hooks: ActionQueue,
    private val runner: (Runnable) -> Unit,
) : Tool2<UiStopRecordingArguments, UiStopRecordingResult> {
    override val name: String = "ui_stop_recording"

    /**
     * The quoted bound is computed from the companion values, so changing a grace or the process
     * budget changes this text too.
     */
    override val description: String = "Stops a recording and finishes encoding its .webp file. NOT_FOUND for an id with no running " +
        "recording. Fails with ffmpeg's exit status and stderr if the encode fails, or runs over " +
        "${encodeBound.toSeconds()} s after the capture, which leaves the file incomplete; a spooled " +
        "recording is encoded whole here, inside that same bound. Fails too where the pipeline lost a frame, " +
        "naming how many were captured before the loss"

    /**
     * encodeBound is carved out of this timeout, so the stop, both graces, the process budget and
     * the encode all fit inside one call.
     */
    override val timeout: Duration = captureTimeout

    override val executionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: UiStopRecordingArguments): UiStopRecordingResult {
        val id = arguments.recordingId
        // This is thrown before the try, so an id that was never claimed is never released.
        val session = registry.claim(id) ?: throw notFound(id)

        try {
            // The capture is stopped under the watchdog, within startGrace.
            CaptureFailures.runWithTimeout(
                runOnApplicationThread = runner,
                timeout = startGrace,
                timeoutWhat = "ui_stop_recording $id",
                capture = session::stop,
                end = session::stop,
            )
            hooks.drain()

            // Waits for the encode within encodeBound; a failed or overrun encode, or a lost frame, is thrown.
            val encoded = session.stopWithin(encodeBound)
            // A null answer lets the call go on to build the result; anything else is thrown.
            CaptureFailures.failureFor(
                recording = session.timebase,
                failure = encoded,
                taskCompletionTimeout = encodeBound,
                frameLostAdvice = "Record a smaller subject, or at a lower scale or fps, or pass spool: true, " +
                    "which writes every frame to disk and encodes them when the recording stops",
            )?.let { throw it }

            return UiStopRecordingResult(
                session.timebase.path.toString(),
                encoded.frameCount,
                encoded.duration.toMillis(),
                session.spec.origin,
                session.spec.bounds,
            )
        } finally {
            // This runs on return or on any exception, so the id never stays claimed after the
            // call.
            registry.release(id)
        }
    }

    private fun notFound(id: String): ToolCallException {
        val runningIds = registry.unclaimedIds()
        val detail = if (runningIds.isEmpty()) {
            "; none is running, and a recording once stopped is forgotten"
        } else {
            "; the recordings running: ${runningIds.joinToString()}"
        }
        val message = "no running recording has the id \"$id\"$detail"
        val found = NotFound(selector = id, candidates = runningIds)
        return ToolCallException(message, JsonCodec.encode(NotFound.serializer(), found))
    }

    public companion object {
        /**
         * This must stay declared above encodeBound: companion properties initialize in text
         * order, and encodeBound reads this value and both graces.
         */
        public val captureTimeout: Duration = 120.seconds

        public val startGrace: java.time.Duration = java.time.Duration.ofSeconds(10)
        /**
         * With both graces at 10 s, the encode gets 120 − 20 = 100 s, less the process budget.
         */
        private val endGrace: java.time.Duration = java.time.Duration.ofSeconds(10)

        // What is left of the capture timeout for the encode, once the stop's grace, the end grace and
        // the process budget are taken off.
        public val encodeBound: java.time.Duration = captureTimeout.toJavaDuration()
            .minus(startGrace)
            .minus(endGrace)
            .minus(ProcessTransport.totalTimeout)
    }
}
