/*
 * Wires the server together: the runner first, then the catalog's tools served over it, and only
 * then is the runner completed. The report describes the run together with the server.
 */
package unnamed

/** Builds the tool runner, ToolCatalog's tools and the ToolServer over them; the runner takes calls at once. */
class ServerFactory(
    private val runners: () -> ToolRunner2,
    private val catalog: (Boolean, () -> Unit) -> ToolCatalog,
    private val exit: () -> Unit,
    private val servers: (List<ToolDefinition>, ToolRunner2) -> ToolServer,
    private val reports: (PulseRun, ToolServer) -> PulseReport,
) {
    fun create(videoEnabled: Boolean): PulseReport {
        val runner = runners()
        val server = servers(catalog(videoEnabled, exit).tools, runner)
        runner.complete()
        // The run is named "puppet" and carries the application's build version.
        return reports(
            PulseRun("puppet", AppInfo.get().build().version(), "Puppet", "Drives the application's windows as a user would", emptyMap()),
            server,
        )
    }
}
