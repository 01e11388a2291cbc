package unnamed

import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.text.trim
import org.apache.logging.log4j.LogManager

/**
 * Running a capture on the application thread behind a timeout, and turning the way a recording
 * ended into the failure a tool call answers with.
 */
internal object CaptureFailures {

    /**
     * Made on first use, not when the object is loaded.
     */
    private val logger by lazy { AppLog(LogManager.getLogger(loggerTarget(CaptureFailures::class.java))) }

    /**
     * Runs [capture] through [runOnApplicationThread] and waits up to [timeout] for it to finish.
     *
     * When [runOnApplicationThread] refuses the task, or the task does not finish in time, [end]
     * runs instead; a timeout is logged with [timeoutWhat] in front. A failure thrown by [capture]
     * is rethrown here.
     */
    fun runWithTimeout(
        runOnApplicationThread: (Runnable) -> Unit,
        timeout: Duration,
        timeoutWhat: String,
        capture: () -> Unit,
        end: () -> Unit
    ) {
        val done = CompletableFuture<Unit?>()
        try {
            // Only IllegalStateException counts as a refusal; anything else thrown here propagates
            // without end being called.
            runOnApplicationThread(Runnable { runAndComplete(capture, done) })
        } catch (e: IllegalStateException) {
            // The application thread took no task, so the capture is ended at once.
            end()
            return
        }
        try {
            // After a timeout, end runs on this thread while capture may still be running on the
            // application thread. The log shows whole seconds, so 1500 ms reads as "1 s".
            done[timeout.toMillis(), TimeUnit.MILLISECONDS]
        } catch (e: TimeoutException) {
            logger.warn { "$timeoutWhat: the application thread did not end the capture within ${timeout.seconds} s; ending it off that thread" }
            end()
        } catch (e: InterruptedException) {
            // The interrupt flag is set again so callers further up still see the interruption.
            Thread.currentThread().interrupt()
            throw e
        } catch (e: ExecutionException) {
            // Unwrapped so the caller gets the exception capture threw, not the future's wrapper.
            throw e.cause ?: e
        }
    }

    /**
     * The failure that [failure] makes of [recording], or null when the recording ended well.
     *
     * Failures of the encoder carry ffmpeg's stderr when it printed anything.
     * [taskCompletionTimeout] is the grace after the capture's end that the messages name, and
     * [frameLostAdvice] ends the message for a frame lost because the encoder fell behind.
     */
    fun failureFor(
        recording: Recording,
        failure: CaptureOutcome,
        taskCompletionTimeout: Duration,
        frameLostAdvice: String
    ): ToolCallException? {
        val output = recording.path
        val encoding = failure.result
        val cause = failure.error
        // The flags are read in the order of the chain below, and each is reached only when all
        // before it are false. So a nonzero exit status counts only without a timeout,
        // isSpoolDeadline covers timeouts of recordings that are not spooled, and cause is named
        // only when none of the earlier cases holds.
        val isSpoolXray = encoding is Completed && encoding.exitCode != 0 && !failure.timedOut
        val isSpoolCaptureFailure = failure.timedOut && recording.isSpooled
        val isSpoolDeadline = failure.timedOut
        val isEncoderDeadlineOnCancelledCaptureBuffer = encoding is Cancelled && recording.isSpooled
        val isEncoderDeadlineOnPathCaptureBuffer = encoding is Cancelled
        val isReceiverException = encoding is NotEncoded
        val isSpoolReceiverException = cause != null && recording.isSpooled
        val isEncoderReceiverException = cause != null
        val problem =
            if (isSpoolXray) "ffmpeg ended with exit status ${encoding.exitCode} while encoding \"$output\""
            else if (isSpoolCaptureFailure) "the last frames of \"$output\" had not reached the spool " +
                "within ${taskCompletionTimeout.seconds} s of the capture's end, so the file is incomplete"
            else if (isSpoolDeadline) "ffmpeg took none of the last frames of \"$output\" within " +
                "${taskCompletionTimeout.seconds} s of the capture's end and was killed, so the file is incomplete"
            else if (isEncoderDeadlineOnCancelledCaptureBuffer) "ffmpeg did not encode the frames spooled for " +
                "\"$output\" within ${encoding.timeout.seconds} s of the stop call and was killed, so the " +
                "file is incomplete; a spooled recording is encoded whole at this call, so record fewer " +
                "seconds or fewer pixels of it"
            else if (isEncoderDeadlineOnPathCaptureBuffer) "ffmpeg did not finish \"$output\" within " +
                "${encoding.timeout.seconds} s of the last frame and was killed, so the file is incomplete"
            else if (isReceiverException) encoding.problem
            else if (isSpoolReceiverException) "the frames of \"$output\" could not all be " +
                "spooled to disk, after ${failure.frameCount} of them: ${cause.message ?: ClassNames.nameOf(cause.javaClass)}"
            else if (isEncoderReceiverException) "ffmpeg stopped taking the frames of \"$output\" after " +
                "${failure.frameCount} of them: ${cause.message ?: ClassNames.nameOf(cause.javaClass)}"
            else null
        if (problem != null) {
            // ffmpeg's stderr goes with the answer; a recording that was never encoded has none to add.
            val excerpt = encoding.describe().trim()
            val trace = when {
                excerpt.isNotEmpty() -> "; ffmpeg's stderr: $excerpt"
                encoding is NotEncoded -> ""
                else -> "; ffmpeg printed nothing on stderr"
            }
            return fail(problem + trace)
        }
        val lateError = failure.lateError
        // Reached only when the encoder side found nothing wrong. A late error wins over a lost
        // frame, and with neither the recording ended well and null is returned.
        val ending =
            if (lateError != null) "the recording of \"$output\" ended early, after ${failure.frameCount} " +
                "frames, when a frame could not be taken: ${ClassNames.nameOf(lateError.javaClass)}: " +
                (lateError.message ?: "no message")
            else if (failure.frameLost && recording.isSpooled) "the recording of \"$output\" ended after " +
                "${failure.frameCount} frames, when a frame was lost although it was spooled: the disk did " +
                "not take the frames as fast as they were captured. Record a smaller subject, or at a lower " +
                "scale or fps"
            else if (!failure.frameLost) return null
            else "the recording of \"$output\" ended after ${failure.frameCount} frames, when the encoder " +
                "fell behind far enough for a frame to be lost, and a clip that went on would play back at a " +
                "rate nothing in it names. " + frameLostAdvice
        return fail(ending)
    }

    /** Runs [capture] and completes [done], exceptionally when [capture] threw. */
    private fun runAndComplete(capture: () -> Unit, done: CompletableFuture<Unit?>) {
        // Throwable is caught so an Error from capture completes done too; otherwise the waiter
        // would learn of it only by timing out.
        try {
            capture()
            done.complete(null)
        } catch (e: Throwable) {
            done.completeExceptionally(e)
        }
    }
}
