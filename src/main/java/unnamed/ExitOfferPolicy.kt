/*
 * Decides, once per user, whether closing the welcome window offers something, holds the user out,
 * or just quits, marking a flag so the decision is never made twice.
 */
package unnamed

/**
 * Whether closing the welcome window offers something first. The offer is made once, on the first
 * use of the application, to a user who closes the window without having opened a project; one in
 * [HOLD_OUT_BUCKETS] users, picked by their identity, is held out of it instead and only counted.
 * Making the offer or holding out marks the flag, so every later close just quits.
 */
class ExitOfferPolicy(
    private val usageCount: () -> Int,
    private val identity: () -> String,
    private val isFlagSet: () -> Boolean,
    private val markFlag: () -> Unit,
) {
    fun decide(projectOpened: Boolean): ExitOfferOutcome {
        // A usage count of 0 or 1 still qualifies, while 2 quits; an opened project or a set flag
        // quits before the count is read.
        if (projectOpened || isFlagSet() || usageCount() > FIRST_USE) return ExitOfferOutcome.QUIT
        markFlag()
        // floorMod keeps negative hashes in 0..9, so a hash of -3 gives bucket 7; only bucket 0,
        // about one user in ten, is held out.
        return if (Math.floorMod(identity().hashCode(), HOLD_OUT_BUCKETS) == 0) ExitOfferOutcome.HOLD_OUT else ExitOfferOutcome.OFFER
    }

    private companion object {
        const val FIRST_USE = 1
        const val HOLD_OUT_BUCKETS = 10
    }
}
