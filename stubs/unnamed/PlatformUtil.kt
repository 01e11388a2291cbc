// Stand-in for the host application's class PlatformUtil.
package unnamed

object PlatformUtil {
    private val sshConfigurations = ArrayList<SshConfiguration>()

    fun isMacOs(): Boolean = System.getProperty("os.name").lowercase().startsWith("mac")

    /** The SSH configurations the user keeps. */
    fun sshConfigurations(): MutableList<SshConfiguration> = sshConfigurations
}
