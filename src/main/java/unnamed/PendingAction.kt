package unnamed

/**
 * The action on one stop of a route, together with the stop as found by its search.
 */
class PendingAction(val target: MenuStep) {
    /**
     * Null until resolve is called, and resolve itself may be passed null.
     */
    private var plan: GlidePlan? = null

    fun resolve(plan: GlidePlan?) {
        this.plan = plan
    }

    /** The stop as found by its search; fails when the search has not run yet. */
    val located: GlidePlan
        get() = checkNotNull(plan) { "the action on ${target.label} ran before the phase that finds ${target.label} did" }
}
