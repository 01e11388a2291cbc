// Stand-in for the host application's class AppContext, where it keeps its configuration and data.
package unnamed

import java.nio.file.Files
import java.nio.file.Path

object AppContext {
    /** Configuration files, under the application's folder; made when missing. */
    fun configDir(): Path = Files.createDirectories(AppDirs.appDir().toPath().resolve("config"))

    /** Data files, under the application's folder; made when missing. */
    fun dataDir(): Path = Files.createDirectories(AppDirs.appDir().toPath().resolve("data"))
}
