// Stand-in for the host application's class Licensing.
package unnamed

/** Which features the licence in force allows: this is the community edition, which allows none that [RequiresFeature] names. */
object Licensing {
    fun allows(feature: String): Boolean = false
}
