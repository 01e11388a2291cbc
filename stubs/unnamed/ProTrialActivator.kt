// Stand-in for the host application's class ProTrialActivator.
package unnamed

object ProTrialActivator {
    /** Asks for a Pro trial, which licensing refuses. */
    fun activate(): Unit = throw LicensingRefused("The Pro trial")
}
