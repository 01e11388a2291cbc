// Stand-in for the host application's class LicenseUrls.
package unnamed

object LicenseUrls {
    /** The licensing page, which licensing does not give here. */
    fun trialUrl(): String = throw LicensingRefused("The trial page")
}
