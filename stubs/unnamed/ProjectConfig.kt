// Stand-in for the host application's class ProjectConfig.
package unnamed

object ProjectConfig {
    /** Whether the application keeps its records (the puppet's call log among them); on. */
    fun isEnabled(): Boolean = true
}
