/*
 * Joins the user's home with the folder name; for example, home `/home/u` gives
 * `/home/u/.alravia`.
 */
package unnamed

import java.nio.file.Path

/** Where the puppet's reports go: the app's folder under the user's home. */
object AppPaths {
    fun root(): String = ".alravia"

    fun forUser(root: String, userHome: String): Path = Path.of(userHome, root)
}
