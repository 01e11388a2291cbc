/*
 * A WaitStep with a fixed duration and a condition, whose progress only acts at a fraction of 1.0
 * or more, by throwing a fresh error built by timeout.
 */
package unnamed

/**
 * A wait that ends as soon as [condition] holds, and fails with the error [timeout] builds when it
 * still does not hold once [durationMs] has passed.
 */
class ConditionWaitStep(
    override val durationMs: Long,
    label: String,
    val condition: () -> Boolean,
    private val timeout: () -> Throwable,
) : WaitStep(label) {
    override fun progress(fraction: Double) {
        if (fraction >= 1.0) throw timeout()
    }
}
