/*
 * Wraps DaemonThreads.runOnDaemonThreadAfter as a shared (Duration, Runnable) function value,
 * passing the delay and the task straight through.
 */
package unnamed

import kotlin.time.Duration

internal class DaemonThreadScheduler private constructor() : (Duration, Runnable) -> Unit {

    fun runOnDaemonThread(timeout: Duration, runnable: Runnable) {
        DaemonThreads.runOnDaemonThreadAfter(timeout, runnable)
    }

    override fun invoke(timeout: Duration, runnable: Runnable) {
        this.runOnDaemonThread(timeout, runnable)
    }

    companion object {
        /**
         * Single shared instance; the constructor is private, so callers go through this field.
         */
        @JvmField
        val INSTANCE = DaemonThreadScheduler()
    }
}
