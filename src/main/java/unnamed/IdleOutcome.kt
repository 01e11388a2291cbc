package unnamed

import java.time.Duration

/**
 * What an idle wait found by the time it came back: whether it went [idle], what was still
 * [pending], and how long it [waited].
 */
data class IdleOutcome(
    val idle: Boolean,
    val pending: List<LoadingTarget>,
    val waited: Duration,
)
