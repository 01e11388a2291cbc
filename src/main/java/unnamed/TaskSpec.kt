/*
 * Waits for the application to go idle. awaitIdle repeatedly posts a TimedTask to the FX thread,
 * and the task runs probe there to list the indeterminate progress indicators showing. The loop
 * stops when a probe answers with nothing busy, or when the time slice runs out. clock is read as
 * nanoseconds, since the deadline adds slice.toNanos() to it. The companion accessors expose the
 * clock, the window source and the idle listener to other code.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import java.time.Duration
import javafx.scene.control.ProgressIndicator

/**
 * The idle monitor: the application is idle when the JavaFX application thread answers a probe
 * and no busy indicator (an indeterminate progress indicator or bar) shows in any window.
 */
class TaskSpec(
    private val windows: WindowRegistry,
    private val runOnFxThread: (Runnable) -> Unit,
    private val clock: () -> Long,
    private val sleep: (Duration) -> Unit,
    private val onIdle: () -> Unit,
) {
    /** The windows on screen, read in the probe that found the application idle. */
    fun interface WindowSource {
        fun read(): List<WindowInfo>
    }

    /**
     * Reads the window inventory afresh on each call rather than caching it.
     */
    private val source = WindowSource { windows.inventory() }

    /** What is busy now; run on the JavaFX application thread. */
    fun probe(): IdleProbe = IdleProbe(windows.showingWindows().flatMap { window ->
        window.scene?.root?.lookupAll("*").orEmpty()
            .filterIsInstance<ProgressIndicator>()
            .filter { it.isIndeterminate && SceneTraversal.isChainVisible(it) }
            .map { LoadingTarget(windows.addressOf(window), NodeSupport.describe(it)) }
    })

    /** Probes until the application is idle, for at most [slice]. */
    fun awaitIdle(slice: Duration): IdleOutcome {
        val started = clock()
        val deadline = started + slice.toNanos()
        var pending = emptyList<LoadingTarget>()
        while (true) {
            // A new task per round, so each round's answer is judged on its own against the shared
            // deadline.
            val task = TimedTask(this)
            runOnFxThread(Runnable(task::run))
            // A probe that does not answer before the deadline is not waited for; the loop goes on
            // to the time check.
            if (task.awaitUntil(deadline)) {
                // A failure inside the probe ends the wait by being rethrown to the caller.
                task.failure?.let { throw it }
                if (task.outcome.isEmpty) return IdleOutcome(true, emptyList(), Duration.ofNanos(clock() - started))
                // Keeps the latest busy list, so a timeout reports what was still loading; it
                // stays empty if no probe answered.
                pending = task.outcome.pending
            }
            val remaining = deadline - clock()
            if (remaining <= 0) return IdleOutcome(false, pending, Duration.ofNanos(clock() - started))
            // Sleeps at most 50 ms and never past the deadline: with 30 ms left it sleeps 30 ms.
            sleep(minOf(pollInterval, Duration.ofNanos(remaining)))
        }
    }

    companion object {
        private val pollInterval: Duration = Duration.ofMillis(50)

        @JvmStatic
        fun clock(spec: TaskSpec): () -> Long = spec.clock

        @JvmStatic
        fun source(spec: TaskSpec): WindowSource = spec.source

        @JvmStatic
        fun listener(spec: TaskSpec): () -> Unit = spec.onIdle
    }
}

/** The windows on screen when a probe found the application idle. */
class TaskSnapshot(val spec: TaskSpec, val windows: List<WindowInfo>)
