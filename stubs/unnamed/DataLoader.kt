// Stand-in for the host application's class DataLoader.
package unnamed

/** The data import named [name]. */
class DataLoader(private val name: String) {
    /** The files last imported. */
    fun recentFiles(): List<FileHistory.Entry> = FileHistory(name).entries()
}
