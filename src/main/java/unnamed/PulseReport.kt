/*
 * Holds a server's identity and options in two forms: PulseRun without the server, and PulseReport
 * with the ToolServer to serve.
 */
package unnamed

/** What the launcher serves: the server's name and version, its title and description, and the [server] itself. */
class PulseRun(val name: String, val version: String, val title: String, val description: String, val options: Map<String, String>)

class PulseReport(
    val name: String,
    val version: String,
    val title: String,
    val description: String,
    val server: ToolServer,
    val options: Map<String, String>,
)
