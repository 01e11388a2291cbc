package unnamed

/** The puppet's MCP endpoint as started: its address, or null where nothing listens. */
class ReportService(val url: String?)
