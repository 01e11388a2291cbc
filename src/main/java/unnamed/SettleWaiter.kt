package unnamed

import java.time.Duration
import javafx.application.Platform
import javafx.scene.shape.Rectangle

/**
 * Runs a block once the screen has gone quiet.
 */
class SettleWaiter(
    /** The ticks to watch. */
    private val events: Observable,
    /** How long after the first tick the work runs. */
    private val quietTime: Duration,
) {

    /**
     * Runs [work] once, on the first tick that comes at least the quiet time after
     * the first tick seen, and then cancels the subscription.
     */
    fun awaitQuiet(work: () -> Unit) {
        var firstTick: kotlin.Long? = null
        var ran = false
        lateinit var subscription: Subscription
        subscription = events.subscribe { now: Long ->
            val since = firstTick ?: now.also { firstTick = it }
            // With a quiet time of 100 ms, ticks at 0, 60 and 120 ms run the work at 120 ms.
            if (!ran && now - since >= quietTime.toNanos()) {
                ran = true
                // Cancelling before the work, with the ran flag, keeps a tick that arrives while
                // the work runs from running it twice.
                subscription.cancel()
                work()
            }
        }
    }

    /**
     * Blocks in a nested event loop until [awaitQuiet] fires, then forces one render
     * pass before returning.
     *
     * Throws if a nested loop cannot start from here.
     */
    fun awaitSettled() {
        if (!Platform.canStartNestedEventLoop()) error(
            "a session waits for the screen to settle in a nested event loop, which cannot start from here: it has to run from an event handler or a Platform.runLater runnable, never during a pulse",
        )

        val token = Any()
        // Subscribed before entering, because enterNestedEventLoop blocks until the same token
        // exits it.
        awaitQuiet { exitLoop(token) }
        Platform.enterNestedEventLoop(token)
        flushRender()
    }

    /** Takes a throwaway snapshot, which runs a render pass. */
    private fun flushRender() {
        Rectangle(1.0, 1.0).snapshot(null, null)
    }

    private fun exitLoop(token: Any) = Platform.exitNestedEventLoop(token, null)

    companion object {
        val quietPeriod: Duration = Duration.ofMillis(100)
    }
}
