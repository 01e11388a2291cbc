// Stand-in for the host application's class AppDirs.
package unnamed

import java.io.File

object AppDirs {
    /** The folder where the application keeps its files, under the user's home; made when missing. */
    fun appDir(): File = File(System.getProperty("user.home"), ".alravia").apply { mkdirs() }
}
