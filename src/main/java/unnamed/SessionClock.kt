/*
 * Records the start instant from the given clock when constructed.
 */
package unnamed

import java.nio.file.Path
import java.time.Instant
import java.time.InstantSource

/** When this run of the puppet started, for its start-up report. */
class SessionClock(val reportDir: Path, private val instantOfNanos: (Long) -> Instant, clock: InstantSource) {
    val startedAt: Instant = clock.instant()

    companion object {
        // Counts nanoseconds from the epoch; 1_500_000_000 gives 1.5 seconds past it.
        fun instantOf(epochNano: Long): Instant = Instant.ofEpochSecond(0, epochNano)
    }
}
