package unnamed

import java.util.concurrent.CountDownLatch

/**
 * Runs the owner's probe for one wait request and records its outcome or failure;
 * the latch counts down once the probe has finished either way.
 */
internal class WaitTask(private val owner: WaitForTool, private val request: WaitStrategy) {

    val latch = CountDownLatch(1)

    /** What the probe answered; stays null where the probe threw. */
    @Volatile var outcome: Step? = null
        private set

    /** What the probe threw, if it threw. */
    @Volatile var failure: Throwable? = null
        private set

    fun run() {
        try {
            outcome = owner.probe(request)
        } catch (failed: Throwable) {
            // Catching Throwable keeps even errors in failure instead of losing them on the
            // running thread.
            failure = failed
        } finally {
            // In finally, so a thread awaiting latch is released whether the probe answered or
            // threw.
            latch.countDown()
        }
    }
}
