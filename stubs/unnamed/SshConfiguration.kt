// Stand-in for the host application's class SshConfiguration.
package unnamed

/** A named SSH tunnel configuration. */
class SshConfiguration(val name: String)
