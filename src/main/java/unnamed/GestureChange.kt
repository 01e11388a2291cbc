/*
 * Eases an element's gesture state from start to end over the step's duration, setting the end
 * state exactly on the final pulse.
 */
package unnamed

/**
 * A change of [element] from [from] to [to] played over [durationMs]: each pulse gives [animate] the
 * state on the way, and the last gives [set] the end state.
 */
class GestureChange(
    element: String,
    override val durationMs: Long,
    private val from: GestureState,
    private val to: GestureState,
    private val animate: (GestureState) -> Unit,
    private val set: (GestureState) -> Unit,
) : WaitStep(element) {
    override fun progress(fraction: Double) {
        if (fraction >= 1.0) {
            set(to)
            return
        }
        // Smoothstep easing: 0.25 gives 0.15625, 0.5 gives 0.5, and 0.75 gives 0.84375.
        val s = fraction * fraction * (3 - 2 * fraction)
        animate(GestureState(from.horizontal + (to.horizontal - from.horizontal) * s, from.vertical + (to.vertical - from.vertical) * s))
    }
}
