/*
 * Shared set-up for the UI tests. It starts JavaFX once per JVM, runs a block on the FX thread and
 * hands back its result or exception, joins an in-process MCP client to a ToolServer over pipes,
 * and moves user.home into a temporary folder for each test. Fx.run is the gate everything else
 * passes through, and its first use starts the toolkit through the lazy fxStarted. TestServer
 * builds a ToolRunner2 on daemon executors, wires the server's record callback, and connects the
 * client in its init, so a new instance is ready to call.
 */
package unnamed

import io.modelcontextprotocol.kotlin.sdk.client.Client
import io.modelcontextprotocol.kotlin.sdk.client.StdioClientTransport
import io.modelcontextprotocol.kotlin.sdk.server.StdioServerTransport
import io.modelcontextprotocol.kotlin.sdk.shared.RequestOptions
import io.modelcontextprotocol.kotlin.sdk.types.Implementation
import io.modelcontextprotocol.kotlin.sdk.types.ListToolsRequest
import java.io.PipedInputStream
import java.nio.file.Path
import javafx.stage.Window
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir
import java.io.PipedOutputStream
import kotlin.time.Duration.Companion.seconds
import kotlinx.io.asSink
import kotlinx.io.asSource
import kotlinx.io.buffered
import io.modelcontextprotocol.kotlin.sdk.types.CallToolRequest
import io.modelcontextprotocol.kotlin.sdk.types.CallToolRequestParams
import io.modelcontextprotocol.kotlin.sdk.types.CallToolResult
import io.modelcontextprotocol.kotlin.sdk.types.TextContent
import java.time.InstantSource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * Lazy, so Platform.startup runs only once per JVM across all test classes; a second startup call
 * throws IllegalStateException. Implicit exit is turned off so hiding the last window does not end
 * the toolkit before the next test. The latch waits until the toolkit has run its first runnable.
 */
private val fxStarted: Unit by lazy {
    val started = CountDownLatch(1)
    Platform.setImplicitExit(false)
    Platform.startup { started.countDown() }
    started.await()
}

/** Starts JavaFX once for every test, and runs work on its thread. */
object Fx {
    fun start() = fxStarted

    /**
     * Posts block and waits up to 20 s, then rethrows on the calling thread any exception the
     * block threw, so failed assertions inside it fail the test. It must not be called from the FX
     * thread itself: the posted block would queue behind the waiting caller, and the check would
     * fail after 20 s.
     */
    fun <T> run(block: () -> T): T {
        start()
        // Written on the FX thread and read after await. The latch's countDown and await make that
        // write visible to the caller.
        var result: kotlin.Result<T>? = null
        val done = CountDownLatch(1)
        Platform.runLater {
            result = runCatching(block)
            done.countDown()
        }
        check(done.await(20, TimeUnit.SECONDS)) { "the FX thread did not answer" }
        return result!!.getOrThrow()
    }
}

/** A ToolServer over [tools], run as the program runs it with [calls] binding each call to its thread, that keeps every call record; one MCP client session over pipes. */
class TestServer(tools: List<ToolDefinition>, calls: ThreadCallContext = ThreadCallContext { }) {
    // Starts FX before the fields below, whose runner posts to Platform::runLater.
    init { Fx.start() }

    val records = mutableListOf<CallRecord>()
    // A daemon thread, so an unfinished timeout never keeps the JVM alive.
    private val timeouts = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    val runner = ToolRunner2(
        Platform::runLater,
        Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }::execute,
        { delay, task -> timeouts.schedule(task, delay.toNanos(), TimeUnit.NANOSECONDS) },
        calls,
    ).apply { complete() }
    // The record callback may run on pool threads, so appends are synchronized on the list.
    val server = ToolServer("test", tools, runner, InstantSource.system(), System::nanoTime) { synchronized(records) { records += it } }
    private val client = Client(Implementation("test", "1"))

    init {
        // Two 1 MiB pipes, 1 shl 20 = 1,048,576 bytes, one for each direction. What the server
        // writes to serverOut the client reads from toClient, and the client's writes reach the
        // server through toServer.
        val toServer = PipedInputStream(1 shl 20)
        val toClient = PipedInputStream(1 shl 20)
        val serverOut = PipedOutputStream(toClient)
        val clientOut = PipedOutputStream(toServer)
        // The server session is created before connect, so the client's opening handshake has a
        // server side to reach.
        runBlocking {
            server.createServer().createSession(StdioServerTransport(toServer.asSource().buffered(), serverOut.asSink().buffered()))
            client.connect(StdioClientTransport(toClient.asSource().buffered(), clientOut.asSink().buffered()))
        }
    }

    fun listTools() = runBlocking { client.listTools(ListToolsRequest()).tools }

    /** Calls [name] with the JSON [arguments] as an MCP client does. */
    fun call(name: String, arguments: String = "{}"): CallToolResult = runBlocking {
        // jsonObject throws IllegalArgumentException when arguments is not a JSON object. Each
        // call may take up to 60 s.
        client.callTool(CallToolRequest(CallToolRequestParams(name, Json.parseToJsonElement(arguments).jsonObject)), RequestOptions(timeout = 60.seconds))
    }
}

/**
 * Every content item is cast to TextContent, so a result that carries any other kind of content
 * throws here.
 */
val CallToolResult.text: String get() = content.joinToString("\n") { (it as TextContent).text }

/** A test whose application folder is a fresh one under a temporary home, and which closes the windows it opened. */
abstract class OwnHome {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @TempDir
    lateinit var home: Path
    private lateinit var userHome: String
    private lateinit var before: List<Window>

    @BeforeEach
    fun pointHome() {
        userHome = System.getProperty("user.home")
        System.setProperty("user.home", home.toString())
        // A snapshot of the windows open before the test, so restore hides only the ones the test
        // opened.
        before = Fx.run { Window.getWindows().toList() }
    }

    @AfterEach
    fun restore() {
        // New windows are hidden on the FX thread first, then user.home is put back.
        Fx.run { Window.getWindows().filter { it !in before }.forEach { it.hide() } }
        System.setProperty("user.home", userHome)
    }
}
