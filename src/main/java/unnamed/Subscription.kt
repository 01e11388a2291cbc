/*
 * A single-method interface, so a lambda can serve as the cancel.
 */
package unnamed

/** A subscription to an [Observable]; [cancel] ends it. */
fun interface Subscription {
    fun cancel()
}
