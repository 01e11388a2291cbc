package unnamed

import java.time.Duration

/**
 * Starts threads.
 */
object DaemonThreads {

    /**
     * Starts a daemon thread running [task].
     */
    fun startDaemon(name: String, task: Runnable): Awaitable =
        Thread(task, name)
            .apply { isDaemon = true }
            .also { it.start() }
            .let { thread -> Awaitable { joinWithin(thread, it) } }

    /**
     * Whether [thread] finished within [timeout].
     */
    private fun joinWithin(thread: Thread, timeout: Duration): Boolean {
        // join(0) would wait forever, so sub-millisecond timeouts wait 1 ms.
        thread.join(timeout.toMillis().coerceAtLeast(1))
        return !thread.isAlive
    }
}
