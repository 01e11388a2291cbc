/*
 * Wraps another observable so that each pulse's timestamp reaches the subscriber only through
 * runAfterLayout, never directly from the source.
 */
package unnamed

/**
 * The pulses of [source], each handed on through [runAfterLayout], which runs it once that pulse
 * has laid the scenes out, so a frame taken on it shows what the pulse laid out.
 */
class EventForwarder(private val source: Observable, private val runAfterLayout: (Runnable) -> Unit) : Observable {
    override fun subscribe(callback: Function1<*, *>): Subscription {
        @Suppress("UNCHECKED_CAST")
        val listener = callback as (Long) -> Any?
        return source.subscribe { now: Long -> runAfterLayout(Runnable { listener(now) }) }
    }
}
