/*
 * Lets tool code block until a recording reaches some state. awaitSpec registers a PendingWait and
 * blocks on its CompletableFuture. spool wraps a pulse source so that every pulse also runs drain,
 * and drain or clear then complete the waits that can answer.
 */
package unnamed

import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The waits of the recording tools on what recordings do: a wait's condition is asked again after
 * every pulse that reaches a recording through [spool], and at [drain].
 */
class ActionQueue {
    /**
     * Copy-on-write, so waits can be added and removed while drain or clear iterate over the list.
     */
    private val waits = CopyOnWriteArrayList<PendingWait>()

    /** [source]'s pulses, each followed by a look at the pending waits. */
    fun spool(source: Observable): Observable = Observable { callback ->
        @Suppress("UNCHECKED_CAST")
        val listener = callback as (Long) -> Any?
        source.subscribe { now: Long ->
            listener(now)
            drain()
        }
    }

    /**
     * Waits up to [timeout] for [condition] to answer, asking it now and after every pulse; null
     * where the time ran out first, or where [clear] ended the wait with no answer.
     */
    fun awaitSpec(timeout: Duration, condition: () -> WaitSpec?): WaitSpec? {
        // A condition that already holds answers at once, and no wait is registered.
        condition()?.let { return it }
        val wait = PendingWait(condition)
        waits += wait
        try {
            // Polled once more after it is registered, so a pulse that drained between the first
            // check and the add is not missed.
            wait.poll()
            return wait.answer.get(timeout.toNanos(), TimeUnit.NANOSECONDS)
        } catch (e: TimeoutException) {
            return null
        } catch (e: ExecutionException) {
            // A condition that threw is rethrown to the waiter as its own exception, not wrapped.
            throw e.cause ?: e
        } finally {
            waits -= wait
        }
    }

    /** Asks every pending wait's condition, ending the waits that answer. */
    fun drain() = waits.forEach { it.poll() }

    /** Ends every pending wait with what its condition answers now, null included. */
    fun clear() = waits.forEach { it.finish() }

    private class PendingWait(private val condition: () -> WaitSpec?) {
        val answer = CompletableFuture<WaitSpec?>()

        fun poll() {
            try {
                condition()?.let { answer.complete(it) }
            } catch (e: Throwable) {
                answer.completeExceptionally(e)
            }
        }

        fun finish() {
            poll()
            // complete is ignored when poll has already set an answer, so a condition that holds
            // wins over null.
            answer.complete(null)
        }
    }
}
