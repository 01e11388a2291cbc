/*
 * Links an acting tool's call to what the application does after it. arm sets a hold that the next
 * track takes and then clears. The tracked call wraps the tool's ToolCall, records any early
 * answer, and on complete starts a daemon thread. That thread sleeps through the hold, waits for
 * idle, gathers window changes on the FX thread, and answers the call with the merged result.
 * Window following always ends on the FX thread.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult
import java.time.Duration
import java.util.concurrent.CompletableFuture
import javafx.stage.Window

/**
 * Follows the calls of one acting tool: once an action has run, it waits off the application
 * thread for the application to go idle, then answers the call with the action's result merged
 * with what followed it.
 */
class InputContext(
    private val idle: TaskSpec,
    private val describe: (Window) -> UiGetSceneGraphResult?,
    private val runOnFxThread: (Runnable) -> Unit,
    private val calls: ThreadCallContext,
) {
    /** The dispatched call this thread runs, if any. */
    fun current(): ToolCall2? = calls.getCurrentCall()

    /**
     * arm writes the hold and track reads and clears it; volatile makes each write visible to the
     * thread that reads it.
     */
    @Volatile
    private var hold: Duration = Duration.ZERO

    /**
     * While a video session records, has the next tracked call of [call] wait [fixedMs] and
     * [settleMs] and [extraFrames] frames after its action, so the clip shows what the action did.
     */
    fun arm(call: ToolCall2, extraFrames: Int, fixedMs: Long, settleMs: Long) {
        // With fixedMs 300, settleMs 200 and 30 extra frames at 60 fps, the hold is 300+200+500 =
        // 1000 ms.
        hold = Duration.ofMillis(fixedMs + settleMs + extraFrames * 1000L / FRAMES_PER_SECOND)
    }

    /** Waits up to [IDLE_WAIT], within what [call] has left, for the application to go idle. */
    fun awaitIdle(call: ToolCall2?): IdleOutcome =
        idle.awaitIdle(minOf(IDLE_WAIT, call?.remainingTime() ?: IDLE_WAIT))

    /** The scene graphs of [windows] that are not popups, and of [popups]. */
    fun windowTree(windows: List<Window>, popups: List<Window>): List<UiGetSceneGraphResult> =
        (windows + popups).distinct().mapNotNull(describe)

    /** A tracked call for one action of [toolCall], whose answer [merge] completes with what followed. */
    fun <R> track(
        toolCall: ToolCall,
        ctx: ActionContext,
        call: ToolCall2?,
        returnOpenedWindowTree: Boolean,
        merge: (R, ToolOutcome) -> R,
    ): TrackedCall<R> = TrackedCall(toolCall, ctx, call, returnOpenedWindowTree, merge, hold).also { hold = Duration.ZERO }

    /**
     * The class is inner so it can use the enclosing awaitIdle, windowTree and FX runner. It keeps
     * the hold captured at track time, so one arm affects only the next tracked call.
     */
    inner class TrackedCall<R>(
        private val outer: ToolCall,
        private val ctx: ActionContext,
        private val call: ToolCall2?,
        private val returnOpenedWindowTree: Boolean,
        private val merge: (R, ToolOutcome) -> R,
        private val hold: Duration,
    ) : ToolCall(null) {
        /**
         * The early result is kept for fallback once the call has been answered from inside the
         * action.
         */
        private var early: R? = null

        override fun isTracked(): Boolean = true

        /**
         * Records the result, then answers the wrapped call and returns whether that answer was
         * accepted.
         */
        override fun answerWith(result: Any?): Boolean {
            @Suppress("UNCHECKED_CAST")
            early = result as R
            return outer.answerWith(result)
        }

        /** A failure after the call was answered early is late, and is not the call's. */
        fun isFatal(throwable: Throwable): Boolean = !outer.isAnswered

        /** The answer already given. */
        fun fallback(): R = early ?: error("the call was not answered")

        /** Answers with [result] merged with what followed it, unless the call is answered already; then stops following the windows. */
        fun complete(result: R) {
            // An early answer skips the settle wait altogether and only ends window following.
            if (outer.isAnswered) return finish()
            // The change flag is read before the settle thread starts and serves as the fallback
            // if followUp throws.
            val changed = ctx.windowsChanged()
            // Settling runs on a daemon thread, so the sleep and the idle wait never block the FX
            // thread or keep the JVM alive.
            DaemonThreads.startDaemon("puppet-settle") {
                try {
                    // The hold is zero unless arm ran before this call was tracked.
                    Thread.sleep(hold.toMillis())
                    val outcome = awaitIdle(call)
                    val followed = CompletableFuture<ToolOutcome>()
                    // followUp reads windows on the FX thread, and the settle thread blocks on
                    // followed.get() until it has run. A failure there falls back to the earlier
                    // change flag with no pending work and no tree.
                    runOnFxThread(Runnable {
                        followed.complete(runCatching { followUp(outcome) }.getOrElse { ToolOutcome(changed, outcome.idle, null, null) })
                    })
                    outer.answerWith(merge(result, followed.get()))
                } catch (e: Throwable) {
                    // Any failure, including an interrupt during the sleep, fails the wrapped
                    // call.
                    outer.failWith(e)
                } finally {
                    // finish runs on the FX thread whether the call was answered or failed.
                    runOnFxThread(Runnable(::finish))
                }
            }
        }

        private fun followUp(outcome: IdleOutcome): ToolOutcome {
            val changed = ctx.windowsChanged()
            val opened = ctx.openedWindows()
            // The pending work becomes null when the list is empty, and a tree is built only when
            // asked for and windows opened.
            return ToolOutcome(
                changed, outcome.idle, outcome.pending.map { it.toString() }.ifEmpty { null },
                if (returnOpenedWindowTree && opened.isNotEmpty()) windowTree(opened, emptyList()) else null,
            )
        }

        /** Stops following the windows. */
        fun finish() = ctx.end()
    }

    private companion object {
        /**
         * Caps the idle wait at 2 s, which a call's shorter remaining time can lower further.
         */
        val IDLE_WAIT: Duration = Duration.ofMillis(2000)
        /**
         * Turns extra frames into milliseconds in arm.
         */
        const val FRAMES_PER_SECOND = 60L
    }
}
