// Stand-in for the host application's class OfferPolicy.
package unnamed

/** Whether the application may offer tips and tours now. */
object OfferPolicy {
    fun isAllowed(): Boolean = true
}
