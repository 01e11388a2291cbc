// Stand-in for the host application's class RenewalUrls.
package unnamed

object RenewalUrls {
    /** The licensing page, which licensing does not give here. */
    fun defaultUrl(): String = throw LicensingRefused("Renewing")
}
