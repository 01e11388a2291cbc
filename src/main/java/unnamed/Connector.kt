/*
 * Starts a Ktor CIO server bound only to the loopback address on the given port and mounts MCP
 * Streamable HTTP at /mcp. It then builds a JSON banner of the report's name, version and URL with
 * the injected encoder. The returned Connection carries that URL, the banner and a stop action
 * that shuts the engine down.
 */
package unnamed

import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.modelcontextprotocol.kotlin.sdk.server.mcpStreamableHttp
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Serves a report's server over MCP Streamable HTTP on 127.0.0.1 at /mcp, a fresh Server per session. */
class Connector(private val encode: (kotlinx.serialization.json.JsonElement) -> String) {
    fun connect(port: Int, report: PulseReport): Connection {
        val engine = embeddedServer(CIO, host = "127.0.0.1", port = port) {
            mcpStreamableHttp(path = "/mcp") { report.server.createServer() }
        }.start(wait = false)
        val url = "http://127.0.0.1:$port/mcp"
        val banner = encode(buildJsonObject {
            put("name", JsonPrimitive(report.name))
            put("version", JsonPrimitive(report.version))
            put("url", JsonPrimitive(url))
        })
        // Ktor's stop waits a 1000 ms grace period for requests in flight and forces shutdown
        // after 2000 ms at most.
        return Connection(url, banner) { engine.stop(1000, 2000) }
    }
}

/** A listening server: its address, the line that announces it, and how to stop it. */
class Connection(val url: String, val banner: String, val stop: () -> Unit)
