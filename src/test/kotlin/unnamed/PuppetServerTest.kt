/*
 * Starts the program as a separate JVM with PUPPET_PORT set to a free port and a temporary
 * user.home, then drives it as an MCP client over streamable HTTP. The connect loop and the window
 * wait share one 60 second deadline, and the tool count expected depends on whether ffmpeg is on
 * PATH. After clicking a tab and seeing its selected flag change, it reads the tool-call log the
 * program wrote under that home. It then calls app_exit, and the finally block always closes the
 * HTTP client and ends the process.
 */
package unnamed

import java.util.concurrent.TimeUnit
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.sse.SSE
import io.modelcontextprotocol.kotlin.sdk.client.Client
import io.modelcontextprotocol.kotlin.sdk.client.StreamableHttpClientTransport
import io.modelcontextprotocol.kotlin.sdk.types.CallToolRequest
import io.modelcontextprotocol.kotlin.sdk.types.CallToolRequestParams
import io.modelcontextprotocol.kotlin.sdk.types.Implementation
import io.modelcontextprotocol.kotlin.sdk.types.ListToolsRequest
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The program's own start with PUPPET_PORT set, reached over HTTP by the SDK's MCP client. */
class PuppetServerTest {
    /**
     * JUnit gives each test a fresh directory; passed as user.home, it holds the program's log and
     * its tool-call log.
     */
    @TempDir
    lateinit var home: Path

    @Test
    fun theProgramServesItsToolsOverHttpAndRecordsEachCall() {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the program
        // can bind it.
        val port = ServerSocket(0).use { it.localPort }
        // The child runs on the same JVM and classpath as the test, so it starts the code under
        // test.
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        // Output and errors both go to program.log, whose text the connect loop puts in its
        // failure message.
        val program = ProcessBuilder(java, "-Duser.home=$home", "-cp", System.getProperty("java.class.path"), "unnamed.MainKt")
            .apply { environment()["PUPPET_PORT"] = "$port" }
            .redirectErrorStream(true)
            .redirectOutput(home.resolve("program.log").toFile())
            .start()
        val http = HttpClient(CIO) { install(SSE) }
        val client = Client(Implementation("test", "1"))
        try {
            runBlocking {
                // Sixty seconds in nanoseconds.
                val deadline = System.nanoTime() + 60_000_000_000
                while (true) {
                    try {
                        // Connecting fails until the program listens, so it is retried every 300
                        // ms; check throws with the log once the process has died or the deadline
                        // has passed.
                        client.connect(StreamableHttpClientTransport(http, "http://127.0.0.1:$port/mcp"))
                        break
                    } catch (e: Exception) {
                        check(program.isAlive && System.nanoTime() < deadline) { "the program did not serve: " + Files.readString(home.resolve("program.log")) }
                        Thread.sleep(300)
                    }
                }
                // True when any PATH directory holds an executable ffmpeg; with it the program
                // offers 8 more tools, 39 against 31.
                val ffmpeg = System.getenv("PATH").split(File.pathSeparator).any { File(it, "ffmpeg").canExecute() }
                val tools = client.listTools(ListToolsRequest()).tools
                assertEquals(if (ffmpeg) 39 else 31, tools.size)
                // True when the tool's schema gives the argument a description; a tool without
                // that argument throws instead.
                fun described(tool: String, argument: String) = tools.single { it.name == tool }.inputSchema.properties!![argument]!!.jsonObject["description"] != null
                assertTrue(described("ui_click", "clickCount") && (!ffmpeg || described("ui_answer_file_chooser", "paths")))

                suspend fun call(name: String, arguments: String = "{}") =
                    client.callTool(CallToolRequest(CallToolRequestParams(name, Json.parseToJsonElement(arguments).jsonObject))).text

                var windows = call("ui_list_windows")
                // The window may not be up yet, so the listing is polled until its title appears
                // or the deadline passes.
                while (!windows.contains("\"Database Design\"") && System.nanoTime() < deadline) windows = call("ui_list_windows")
                assertTrue(windows.contains("\"title\":\"Database Design\""), windows)

                assertTrue(call("ui_get_scene_graph").contains("\"path\":\"tabPane reopenProject\",\"id\":\"reopenProject\",\"role\":\"TAB\",\"text\":\"Reopen\",\"selected\":false"))
                val click = call("ui_click", """{"target":{"id":"tabPane reopenProject"}}""")
                // An answer carrying a code field is an error, so the click must not have one.
                assertTrue(!click.contains("\"code\""), click)
                assertTrue(call("ui_get_scene_graph").contains("\"path\":\"tabPane reopenProject\",\"id\":\"reopenProject\",\"role\":\"TAB\",\"text\":\"Reopen\",\"selected\":true"))

                // Each call is written as one JSON line; the click's line must name the tool and
                // the tab it hit.
                val log = Files.readAllLines(home.resolve(".alravia").resolve("tool-calls.jsonl"))
                assertTrue(log.any { it.contains("\"tool\":\"ui_click\"") && it.contains("tabPane reopenProject") }, log.joinToString("\n"))
                call("app_exit")
                // app_exit must end the process within 15 seconds.
                assertTrue(program.waitFor(15, TimeUnit.SECONDS), "app_exit did not end the program")
                client.close()
            }
        } finally {
            // Runs even when an assertion fails, so no child JVM outlives the test.
            http.close()
            program.destroy()
            program.waitFor()
        }
    }
}
