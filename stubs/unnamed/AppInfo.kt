// Stand-in for the host application's class AppInfo.
package unnamed

class AppInfo private constructor() {
    fun build(): Build = Build()

    class Build {
        /** The application's version, from its jar's manifest; "dev" when run from classes. */
        fun version(): String = AppInfo::class.java.`package`?.implementationVersion ?: "dev"
    }

    companion object {
        fun get(): AppInfo = AppInfo()
    }
}
