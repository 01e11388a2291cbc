package unnamed

/**
 * The targets still pending when the state was probed; none pending means idle.
 */
data class IdleProbe(val pending: List<LoadingTarget>) {
    /**
     * True when nothing was pending at the probe, which means the state was idle.
     */
    val isEmpty get() = pending.isEmpty()
}
