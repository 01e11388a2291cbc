// Stand-in for the host application's class OlderVersionUrls.
package unnamed

object OlderVersionUrls {
    /** The licensing page, which licensing does not give here. */
    fun olderVersionsUrl(): String = throw LicensingRefused("Older versions")
}
