/*
 * Reads the environment only when start runs, then hands it with the arguments to the factory that
 * builds the service.
 */
package unnamed

/** Builds the puppet's report service once, at start-up, from the environment and the program arguments. */
class ReportServiceProvider(
    private val environment: () -> Map<String, String>,
    private val factory: (Map<String, String>, List<*>) -> ReportService,
) {
    fun start(arguments: List<String>): ReportService = factory(environment(), arguments)
}
