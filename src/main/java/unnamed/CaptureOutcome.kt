package unnamed

import java.time.Duration

/**
 * How a recording's capture ended: the frames the sink took ([repeats] of them repeating an
 * earlier one), how long it lasted, what the sink finished with, the sink's [error], the
 * [lateError] that stopped the grabs, whether a frame was lost, whether the worker had to be cut
 * short, and the worst run of repeats behind a lost frame.
 */
data class CaptureOutcome(
    val frameCount: Int,
    val repeats: Int,
    val duration: Duration,
    val result: Result,
    val error: Throwable?,
    val lateError: Throwable?,
    val frameLost: Boolean,
    val timedOut: Boolean,
    val gap: DurationPair?,
)
