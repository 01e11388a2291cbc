// Stand-in for the host application's licensing failures.
package unnamed

/** What licensing answers to activation, trial, refresh, renewal and purchase here: they are not available. */
class LicensingRefused(what: String) : IllegalStateException("$what is not available: this is the community edition")
