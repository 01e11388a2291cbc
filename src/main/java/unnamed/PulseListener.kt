/*
 * Describes a waiter on one step: a finished flag, and a callback to run once it is finished.
 */
package unnamed

/** What waits out one [step] on the pulses; [whenFinished] runs its block once it is finished. */
interface PulseListener {
    val step: WaitStep
    val isFinished: Boolean
    fun whenFinished(block: () -> Unit)
}
