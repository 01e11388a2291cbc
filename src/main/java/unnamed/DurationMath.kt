package unnamed

import java.time.Duration

/**
 * sumDurations(10 s, 2 s) gives 17 s, the 5 s WAIT_TIMEOUT included.
 */
internal object DurationMath {


    val log by lazy { AppLog.forClass(DurationMath::class) }
    /** [duration] plus [WAIT_TIMEOUT] plus [deadline]. */
    fun sumDurations(duration: Duration, deadline: Duration): Duration =
        duration + WAIT_TIMEOUT + deadline

    /**
     * How long [Recording2.stopWithin] still waits for the worker after it has cut the sink
     * short.
     */
    val WAIT_TIMEOUT: Duration = Duration.ofSeconds(5)
}
