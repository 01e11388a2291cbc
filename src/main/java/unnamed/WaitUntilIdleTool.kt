/*
 * Runs on a background thread: it waits up to timeoutMs for idle, then asks the FX thread to list
 * the windows and waits up to timeoutMs more for that list, so one call can take about twice
 * timeoutMs. The idle outcome and the window list are then joined into one answer.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsResult
import com.alravia.dbschema.ai.mcp.puppet.tool.WaitUntilIdleArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.WaitUntilIdleResult
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Waits for the application to go idle, and answers, idle or not, with the windows showing. */
class WaitUntilIdleTool(
    private val idle: TaskSpec,
    private val windows: WindowRegistry,
    private val access: AccessChecker,
    private val runOnFxThread: (Runnable) -> Unit,
) : Tool2<WaitUntilIdleArguments, WaitUntilIdleResult> {
    override val name = "wait_until_idle"

    override val description =
        "Waits up to timeoutMs, 2000 by default, for the application to go idle: no busy indicator shows and " +
            "the application thread answers. Answers whether it went idle, what still ran if not, and the " +
            "windows showing with the modal window and pending file chooser in the way"

    override val executionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: WaitUntilIdleArguments): WaitUntilIdleResult {
        // For example, a timeoutMs of 0 is refused before any wait starts.
        if (arguments.timeoutMs < 1) throw invalidArgument(
            "the timeoutMs argument of tool \"$name\" must be at least 1, and was ${arguments.timeoutMs}",
        )
        val outcome = idle.awaitIdle(Duration.ofMillis(arguments.timeoutMs))
        // The window list is built on the FX thread and handed back through a future; the catch
        // completes the future exceptionally, so get rethrows the failure wrapped in
        // ExecutionException instead of waiting out the timeout.
        val screen = CompletableFuture<UiListWindowsResult>()
        runOnFxThread(Runnable {
            try {
                screen.complete(ListWindowsTool(windows, access).respond(UiListWindowsArguments()))
            } catch (e: Throwable) {
                screen.completeExceptionally(e)
            }
        })
        val shown = try {
            // Only a TimeoutException is translated here; with timeoutMs 2000, for example, the
            // list gets its own 2000 ms after the idle wait has ended.
            screen.get(arguments.timeoutMs, TimeUnit.MILLISECONDS)
        } catch (timeout: TimeoutException) {
            throw ToolErrors.fail(
                "the application did not go idle, and its thread, busy or stuck, did not list the windows " +
                    "showing within ${arguments.timeoutMs} ms more",
            )
        }
        return WaitUntilIdleResult(
            idle = outcome.idle,
            pending = outcome.pending.map { it.toString() }.ifEmpty { null },
            waitedMillis = outcome.waited.toMillis(),
            windows = shown.windows,
            modalInTheWay = shown.modalInTheWay,
            chooserInTheWay = shown.chooserInTheWay,
        )
    }
}
