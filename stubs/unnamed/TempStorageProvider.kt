// Stand-in for the host application's class TempStorageProvider.
package unnamed

import java.nio.file.Path

object TempStorageProvider {
    /** The folder for the application's temporary files. */
    fun get(): Path = Path.of(System.getProperty("java.io.tmpdir"))
}
