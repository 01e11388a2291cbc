/*
 * Marks a blocked call as waiting on the given chooser request.
 */
package unnamed

data class ChooserWaiter(val request: ChooserSource): BlockedOnTarget {
    override fun toString(): String = "Chooser(request=$request)"
}
