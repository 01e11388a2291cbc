/*
 * A gesture step that only passes time: its duration always answers the durationMs the subclass
 * gives, and progress reports the share of that time that has passed on each pulse.
 */
package unnamed

/** A step that lasts [durationMs] of pulses and is told on each pulse how far through it is. */
abstract class WaitStep(label: String) : GestureStep(label) {
    abstract val durationMs: Long

    override val duration: Long get() = durationMs

    /** Called on each pulse with the share of [durationMs] passed, from 0.0 to 1.0. */
    abstract fun progress(fraction: Double)
}
