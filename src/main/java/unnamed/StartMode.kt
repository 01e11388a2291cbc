/*
 * Pairs each mode with the node keys of its toggle and run button, which callers read through key
 * and runKey, and a log name.
 */
package unnamed

/** The ways the welcome window's Start New pane starts: each with its toggle's key, its run button's key and a name for the log. */
enum class StartMode(private val key: String, private val runKey: String, private val displayName: String) {
    CONNECT("startConnect", "runConnect", "connect"),
    DESIGN("startDesign", "runDesign", "design"),
    IMPORT("startImport", "runImport", "import"),
    SAMPLE("startSample", "runSample", "sample");

    fun key(): String = key

    fun runKey(): String = runKey

    fun displayName(): String = displayName
}
