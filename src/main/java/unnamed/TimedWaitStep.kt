/*
 * A pure timed wait: it carries a duration and whether it is capped, and reports no progress.
 */
package unnamed

/**
 * A wait of [durationMs] in which nothing moves. A [composed] wait belongs to a run of waits planned
 * end to end, such as the intervals between keystrokes: it is capped, counting from where the wait
 * before it was planned to end, so late pulses do not stretch the run.
 */
class TimedWaitStep(override val durationMs: Long, label: String, composed: Boolean = false) : WaitStep(label) {
    /**
     * Only copies composed; it is the flag that marks a capped wait.
     */
    val isCapped: Boolean = composed

    /**
     * Nothing moves during the wait, so progress has nothing to draw.
     */
    override fun progress(fraction: Double) {}
}
