/*
 * Shares one frame timer among any number of pulse subscribers: the first subscriber starts it and
 * the last one to leave stops it.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The JavaFX pulses: each subscriber is called on the FX thread with the time of every pulse, in
 * nanoseconds. The frame timer runs, and so keeps the pulses coming, while any subscription is left.
 */
object PulseSource : Observable {
    private val subscribers = CopyOnWriteArrayList<(Long) -> Unit>()
    private val timer = FrameTimer { now: Long -> subscribers.forEach { it(now) } }

    override fun subscribe(callback: Function1<*, *>): Subscription {
        // Each subscription wraps the callback in a new lambda, so cancelling removes only that
        // subscription, even when the same callback was added twice.
        @Suppress("UNCHECKED_CAST")
        val listener = callback as (Long) -> Any?
        val entry: (Long) -> Unit = { now -> listener(now) }
        synchronized(this) {
            subscribers += entry
            if (subscribers.size == 1) timer.start()
        }
        return Subscription {
            synchronized(this@PulseSource) {
                // remove answers false on a second cancel, so cancelling twice never stops a timer
                // that other subscribers still need.
                if (subscribers.remove(entry) && subscribers.isEmpty()) timer.stop()
            }
        }
    }
}
