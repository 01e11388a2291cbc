/*
 * Serves the video_highlight_target tool: respond hands the arguments to highlight, which needs a
 * current call from callBounds. highlight resolves the lifetime, requires a session, and looks the
 * target up through uiRunner. It then adds the highlight to the session's timeline and waits for
 * the clip time that call returns before answering with the target's bounds. The UI lookup and the
 * final wait both draw on the same call bound.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHighlightTargetArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHighlightTargetResult
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The `video_highlight_target` tool: finds the target on the application's thread and highlights it
 * in the frames of the running video session.
 */
public class VideoHighlightTargetTool(
    private val session: SessionHolder,
    private val targetFinder: (Address) -> Bounds,
    private val uiRunner: (Runnable) -> Unit,
    private val callBounds: ThreadCallContext,
) : Tool2<VideoHighlightTargetArguments, VideoHighlightTargetResult> {
    override val name: String = "video_highlight_target"

    override val description: String = "Highlights target in the recording session's frames: outline, a rounded rectangle in the accent color just outside it, or dim-others, the rest of the frame darkened. Answers once the highlight has faded in, over 150 ms, with the target's bounds on screen. It then shows until the next call of a tool that delivers input, of video_highlight_target or of video_show_caption, or for durationMs where that is given, and fades out; any other call, a hold or a read of the session among them, leaves it showing. It stays where the target was, should the target move. NOT_FOUND where nothing answers to target; NO_VIDEO_SESSION while none records. The stop of the session takes it down"

    override val executionMode: ExecutionMode = ExecutionMode.BACKGROUND

    public fun highlight(arguments: VideoHighlightTargetArguments): VideoHighlightTargetResult {
        val call = callBounds.getCurrentCall()
            ?: throw IllegalStateException("tool \"video_highlight_target\" ran outside a call, so it has no bound to wait for the fade-in under")
        // The lifetime comes from durationMs and until, with UntilNextCall.INSTANCE handed over as
        // the default. It is resolved before the session is required or the UI is touched.
        val lifetime = VideoToolHelper.resolveDuration(arguments.durationMs, arguments.until, UntilNextCall.INSTANCE, name)
        val videoSession = VideoToolHelper.requireSession(session, name)
        // A session whose clock is set is rejected with the helper's state error before the target
        // is looked up, so no UI task is queued in that case.
        if (videoSession.getClock() != null) {
            throw VideoToolHelper.stateError(videoSession, name)
        }
        val target = runOnUiThread(call) {
            targetFinder(arguments.target)
        }
        // The lookup may have used up the whole bound of the call
        if (call.remainingTime().isZero) {
            throw ToolErrors.fail(
                "the target of tool \"$name\" was found only after the call's bound of " +
                    "${call.timeout.toMillis()} ms ran out, the application thread being busy or stuck, " +
                    "so nothing was highlighted",
            )
        }
        val timeline = videoSession.timeline
        // addHighlight returns the clip time that awaitClipTime then waits for under the same
        // call. This wait is what makes the answer come only after the fade-in.
        val heldUntil = timeline.addHighlight(target, arguments.style, lifetime)
        VideoToolHelper.awaitClipTime(videoSession, heldUntil, call)
        return VideoHighlightTargetResult(bounds = target)
    }

    /**
     * Runs [resolveBounds] through the UI runner and waits for its result within what is left of [call], rethrowing what it threw.
     */
    private fun runOnUiThread(call: ToolCall2, resolveBounds: () -> Bounds): Bounds {
        val result = CompletableFuture<Bounds>()
        // The task reports success or any Throwable through the future, so nothing thrown on the
        // UI thread is lost.
        uiRunner(Runnable {
            try {
                result.complete(resolveBounds())
            } catch (failure: Throwable) {
                result.completeExceptionally(failure)
            }
        })
        return try {
            // get() waits until the runner actually runs the task, at most for what is left of the
            // call's bound.
            result.get(call.remainingTime().toMillis(), TimeUnit.MILLISECONDS)
        } catch (timeout: TimeoutException) {
            // If the bound is already used up, get is called with 0 ms and times out at once
            // unless the task has finished. A task the runner runs later still completes the
            // future, but nothing reads it.
            throw ToolErrors.fail(
                "the target of tool \"$name\" was not found within the call's bound, the application " +
                    "thread being busy or stuck, so nothing was highlighted",
            )
        } catch (interrupt: InterruptedException) {
            // Keep the interrupt status for the caller
            Thread.currentThread().interrupt()
            throw interrupt
        } catch (failure: ExecutionException) {
            // Unwrapping the cause lets a failure from targetFinder reach the caller as it was
            // thrown, not wrapped in ExecutionException.
            throw failure.cause ?: failure
        }
    }

    override fun respond(arguments: VideoHighlightTargetArguments): VideoHighlightTargetResult {
        return highlight(arguments)
    }
}
