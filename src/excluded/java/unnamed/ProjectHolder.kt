/*
 * Exposes the project name by asking MenuSupport again on every read.
 */
package unnamed

object ProjectHolder {
    val name: String get() = MenuSupport.projectName()
    private val current: AppLog get() = MenuSupport.logLazy().value
}
