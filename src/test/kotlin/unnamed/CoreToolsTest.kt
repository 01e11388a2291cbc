/*
 * Checks the server's own handling with small tools: argument decoding and validation, error
 * answers, the tools list with argument schemas, call timeouts and masking of secret arguments in
 * call records, plus the log-reading and exit tools. Each test builds its own TestServer from tool
 * definitions and reads the answer's structuredContent and text, or the server's records of past
 * calls.
 */
package unnamed

import com.alravia.common.logging.log4j2_plugins.in_memory_appender.InMemoryAppender
import com.alravia.dbschema.ai.mcp.puppet.tool.DivideArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.DivideResult
import java.time.Instant
import java.time.InstantSource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.apache.logging.log4j.LogManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CoreToolsTest {
    @Test
    fun `divide answers the quotient, and a zero divisor is an unexpected error`() {
        val server = TestServer(listOf(DivideTool.toToolDefinition()))
        // 7 and 2 answer 3, so the quotient is an integer division.
        val answer = server.call("divide", """{"left":7,"right":2}""")
        assertFalse(answer.isError!!)
        assertEquals(3, answer.structuredContent!!["quotient"]!!.jsonPrimitive.int)
        // The zero divisor's exception is not caught by the tool: its class name reaches the error
        // text and the record's outcome is ERROR.
        val byZero = server.call("divide", """{"left":7,"right":0}""")
        assertTrue(byZero.isError!!)
        assertTrue("ArithmeticException" in byZero.text, byZero.text)
        assertEquals(CallStatus.ERROR, server.records.last().outcome)
    }

    @Test
    fun `tools list publishes each tool with the schema of its arguments`() {
        val tools = TestServer(listOf(DivideTool.toToolDefinition(), AppReadLogTool({ emptyList() }, InstantSource.system()).toToolDefinition())).listTools()
        // Tools are listed in the order they were registered, each with the required arguments and
        // descriptions of its schema.
        assertEquals(listOf("divide", "app_read_log"), tools.map { it.name })
        assertEquals(listOf("left", "right"), tools[0].inputSchema.required)
        val level = tools[1].inputSchema.properties!!["level"]!!.jsonObject
        assertEquals("Minimum level; all levels by default", level["description"]!!.jsonPrimitive.content)
    }

    @Test
    fun `app_read_log filters the logged events by level, text and time`() {
        // The tool reads InMemoryAppender.INSTANCE.jsonEvents, so events from other tests in the
        // same process can be there too; every filter below includes a text only these events
        // carry.
        val logger = LogManager.getLogger("read-log-test")
        logger.info("plain needle-info")
        logger.warn("warned needle-warn", IllegalStateException("inner cause"))
        logger.error("other error")
        val now = Instant.now()
        fun server(clock: InstantSource) =
            TestServer(listOf(AppReadLogTool({ InMemoryAppender.INSTANCE.jsonEvents }, clock).toToolDefinition()))
        // WARN drops the info event and the error lacks the needle, so one record remains; NEEDLE
        // in upper case still matches the lower-case message.
        val read = server(InstantSource.system()).call("app_read_log", """{"level":"WARN","contains":"NEEDLE"}""")
        val records = read.structuredContent!!["records"]!!.jsonArray
        assertEquals(1, records.size, read.text)
        assertEquals("warned needle-warn", records[0].jsonObject["message"]!!.jsonPrimitive.content)
        assertEquals("java.lang.IllegalStateException", records[0].jsonObject["exception"]!!.jsonObject["className"]!!.jsonPrimitive.content)
        // contains also matches the exception's message, not only the log message.
        val byException = server(InstantSource.system()).call("app_read_log", """{"contains":"inner cause"}""")
        assertEquals(1, byException.structuredContent!!["total"]!!.jsonPrimitive.int)
        // A clock fixed 600 s after the events: a 300000 ms (5 minute) window starts after them
        // and finds 0, while a 900000 ms (15 minute) window reaches back past them.
        val later = server(InstantSource.fixed(now.plusSeconds(600)))
        assertEquals(0, later.call("app_read_log", """{"sinceMs":300000,"contains":"needle"}""").structuredContent!!["total"]!!.jsonPrimitive.int)
        val limited = later.call("app_read_log", """{"sinceMs":900000,"contains":"needle","limit":1}""").structuredContent!!
        // With no level filter both needle events match, so total is 2, while limit 1 returns one
        // record and sets truncated.
        assertEquals(2, limited["total"]!!.jsonPrimitive.int)
        assertEquals("true", limited["truncated"]!!.jsonPrimitive.content)
    }

    @Test
    fun `app_exit answers, then exits and has the process halted after its timeout`() {
        val exited = CountDownLatch(1)
        var halted: Pair<Int, Duration>? = null
        // The exit callback counts down a latch, and the halt callback records its status and
        // delay instead of stopping the process.
        val tool = AppExitTool({ exited.countDown() }, 3.seconds) { status, delay -> halted = status to delay }
        val answer = TestServer(listOf(tool.toToolDefinition())).call("app_exit")
        assertFalse(answer.isError!!, answer.text)
        // The answer comes back first and the exit runs after it, so the test waits up to 3 s for
        // the latch.
        assertTrue(exited.await(3, TimeUnit.SECONDS))
        assertEquals(0 to 3.seconds, Fx.run { halted })
    }

    @Test
    fun `unknown keys and waits above the ceiling are refused before the tool runs`() {
        val server = TestServer(listOf(DivideTool.toToolDefinition()))
        // rigth is not an argument of divide, so the call is refused with the list of keys the
        // tool accepts.
        val unknown = server.call("divide", """{"left":1,"right":1,"rigth":2}""")
        assertTrue(unknown.isError!!)
        assertTrue("are invalid" in unknown.text && "divide takes: left (required), right (required)" in unknown.text, unknown.text)
        // timeoutSeconds is accepted for any tool though divide does not declare it, but 601 is
        // above the ceiling.
        val ceiling = server.call("divide", """{"left":1,"right":1,"timeoutSeconds":601}""")
        assertTrue(ceiling.isError!!)
        assertTrue("above the ceiling" in ceiling.text, ceiling.text)
        // A quoted number is refused too; the timeout must be a whole JSON number above zero.
        val notWhole = server.call("divide", """{"left":1,"right":1,"timeoutSeconds":"5"}""")
        assertTrue("whole number of seconds above zero" in notWhole.text, notWhole.text)
    }

    /**
     * A background tool that sleeps left milliseconds and answers 0, used to outlast a call's
     * timeout.
     */
    object SlowTool : Tool2<DivideArguments, DivideResult> {
        override val name = "slow"
        override val description = "sleeps for left milliseconds"
        override val executionMode = ExecutionMode.BACKGROUND
        override fun respond(arguments: DivideArguments): DivideResult {
            Thread.sleep(arguments.left.toLong())
            return DivideResult(0)
        }
    }

    @Test
    fun `a call that outlasts its timeout answers the timeout error`() {
        val server = TestServer(listOf(SlowTool.toToolDefinition()))
        val answer = server.call("slow", """{"left":3000,"right":1,"timeoutSeconds":1}""")
        assertTrue(answer.isError!!)
        // A 3000 ms sleep against a 1 s timeout: the error prints the timeout as a
        // java.time.Duration, PT1S, and the record keeps the same timeout.
        assertTrue("did not complete within PT1S" in answer.text, answer.text)
        assertEquals(java.time.Duration.ofSeconds(1), server.records.last().timeout)
    }

    @Serializable
    data class LoginArguments(val user: String, @AiToolSecret val password: String)

    object LoginTool : Tool2<LoginArguments, DivideResult> {
        override val name = "login"
        override val description = "logs in"
        override val executionMode = ExecutionMode.BACKGROUND
        /**
         * Answers the password's length in the quotient field, which shows the tool got the
         * unmasked text: six characters give 6.
         */
        override fun respond(arguments: LoginArguments) = DivideResult(arguments.password.length)
    }

    @Test
    fun `a secret argument is masked in the call record`() {
        val server = TestServer(listOf(LoginTool.toToolDefinition()))
        assertEquals(6, server.call("login", """{"user":"ann","password":"hunter"}""").structuredContent!!["quotient"]!!.jsonPrimitive.int)
        val input = server.records.single().arguments
        assertEquals("ann", input["user"]!!.jsonPrimitive.content)
        // The record keeps user as given and replaces password with <secret>.
        assertEquals("<secret>", input["password"]!!.jsonPrimitive.content)
    }
}
