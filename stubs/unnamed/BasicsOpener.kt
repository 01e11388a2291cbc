// Stand-in for the host application's interface BasicsOpener.
package unnamed

/** Opens the basics: the SQLite sample. */
interface BasicsOpener {
    fun openBasics()
}
