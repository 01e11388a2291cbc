/*
 * Runs the video session tools and ui_click end to end, recording a real window to an MP4 and then
 * checking the clip with ffprobe and frames pulled out by ffmpeg. Every tool shares one
 * SessionHolder. The ThreadCallContext, also given to TestServer, runs gestures.requireIdle and
 * overlays.onToolCall on each call, and InputDispatcher builds HumanInput so clicks during a
 * session go through the session. The tests need ffmpeg and ffprobe on PATH and a screen to
 * capture. close stops any session still open, so no recording carries into the next test.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import java.nio.file.Path
import javafx.application.Platform
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.layout.Pane
import javafx.stage.Stage
import javafx.stage.Window
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The video session tools, and ui_click inside a session, through ToolServer on a window of the test's own. */
class VideoToolsTest {
    @TempDir
    lateinit var folder: Path

    private val stages = mutableListOf<Stage>()
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry) { null }
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), ClickAddressResolver()) { }
    private val paths = NodePathBuilder(resolver)
    private val idle = TaskSpec(registry, Platform::runLater, System::nanoTime, { Thread.sleep(it.toMillis()) }) { }
    private val sceneGraph = SceneGraphTool(registry, access, resolver, paths, NodeScanner(paths, registry) { })
    private val sessions = SessionHolder { }
    private val gestures = GestureRunner(PulseSource, System::nanoTime, ::awaitPlayback)
    private val overlays = OverlayController(sessions)
    /**
     * Runs on every tool call: gestures must be idle, and then overlays hear of the call. This is
     * how a caption set to last until the next call ends at a ui_click.
     */
    private val calls = ThreadCallContext { call -> gestures.requireIdle(call); overlays.onToolCall(call) }
    private val fallback = FallbackInput(Modifier.CTRL)
    private val targeting = ClickTargeting(registry, ::boundsAcrossPulses)
    private val pointer = TargetResolver(registry, targeting, fallback)
    /**
     * Unlike TypeToolsTest, input comes from HumanInput tied to the session, the gestures and the
     * pointer.
     */
    private val input = InputDispatcher(fallback) { HumanInput.create(sessions, fallback, gestures, pointer, calls) }
    private val screens = FallbackScreenCapturer(PrimaryScreenGeometryReference.INSTANCE, ScreenRobotCapturer(), ColorConverter())
    private val actions = { ActionContext(registry, Window::getWindows, Platform::runLater, { null }, { null }, { null }, access::activeWindow) }
    private val server = TestServer(listOf(
        VideoStartSessionTool(
            sessions, registry, registry::inventory, screens, { FfmpegSetup.activate(); FfmpegSetup.encoderListing() }, ::encoderFor,
            { config -> SessionFactory.createSession(config, screens) }, PulseSource, { it.run() },
            RecordingClock(PulseSource, RecordingClock.defaultSource())::now, System::nanoTime, DaemonThreads::startDaemon,
            SessionGuard(), CursorDriver(), Platform2.LINUX,
        ).toToolDefinition(),
        VideoStopSessionTool(sessions, Platform::runLater).toToolDefinition(),
        VideoGetSessionTool(sessions, registry::inventory, pointer).toToolDefinition(),
        VideoSetPaceTool(sessions).toToolDefinition(),
        VideoHighlightTargetTool(sessions, { address: Address -> resolver.resolve(address, AccessMode.READ).bounds }, Platform::runLater, calls).toToolDefinition(),
        VideoShowCaptionTool(sessions, calls).toToolDefinition(),
        VideoMoveCursorTool(sessions, calls, resolver, gestures, pointer).toToolDefinition(),
        VideoHoverTargetTool(sessions, calls, resolver, gestures, pointer, registry).toToolDefinition(),
        UiClickTool(
            registry, actions, resolver, targeting, input, InputContext(idle, { sceneGraph.readWindow(it) }, Platform::runLater, calls),
            DiagramScroller(GestureRecorder(sessions, calls, gestures)),
        ).toToolDefinition(),
    ), calls)

    /**
     * checkNotNull throws IllegalStateException with that message when no ffmpeg path is found.
     */
    private fun encoderFor(recording: Recording): Recorder = FfmpegEncoders.open(checkNotNull(FfmpegSetup.ffmpegPath()) { "no ffmpeg on PATH" }, recording)

    /**
     * Incremented on the FX thread by the button, and read by the test after ui_click has
     * returned.
     */
    private var fired = 0

    /** A 320x200 window, [rootId], with the button "ok" at (40, 40). */
    private fun show(rootId: String): Stage = Fx.run {
        // Pane does not position its children, so relocate keeps the button at (40, 40) inside the
        // 320 by 200 scene.
        val ok = Button("OK").apply { id = "ok"; relocate(40.0, 40.0); setOnAction { fired++ } }
        Stage().apply {
            scene = Scene(Pane(ok).apply { id = rootId }, 320.0, 200.0)
            x = 60.0
            y = 60.0
            show()
            stages += this
        }
    }

    private fun start(rootId: String, clip: Path): JsonObject {
        val answer = server.call("video_start_session", """{"path":"$clip","canvas":{"@type":"window","id":"$rootId"}}""")
        // isError is a nullable Boolean, hence the comparison with true.
        assertFalse(answer.isError == true, answer.text)
        return answer.structuredContent!!
    }

    private fun call(name: String, arguments: String = "{}"): JsonObject {
        val answer = server.call(name, arguments)
        assertFalse(answer.isError == true, answer.text)
        return answer.structuredContent!!
    }

    @AfterEach
    fun close() {
        // Only stops a session that is still open; the first test stops its own, so nothing is
        // sent then.
        if (sessions.getSession() != null) server.call("video_stop_session")
        Fx.run { stages.forEach(Stage::close) }
    }

    @Test
    fun `a session records the window, its cursor clicks, highlights, hovers and changes pace, and stops into a clip ffprobe reads`() {
        show("take")
        val clip = folder.resolve("take.mp4")
        val started = start("take", clip)
        // The session's size is the scene's 320 by 200.
        assertEquals(320 to 200, started["width"]!!.jsonPrimitive.int to started["height"]!!.jsonPrimitive.int)
        val id = started["sessionId"]!!.jsonPrimitive.content

        val state = call("video_get_session")
        assertEquals(id, state["sessionId"]!!.jsonPrimitive.content)
        assertTrue(state["recording"]!!.jsonPrimitive.boolean, state.toString())

        val second = server.call("video_start_session", """{"path":"${folder.resolve("second.mp4")}"}""")
        // A second start while one is active is refused with SESSION_ACTIVE and names the active
        // session's id.
        assertTrue(second.isError == true && "SESSION_ACTIVE" in second.text && id in second.text, second.text)

        val moved = call("video_move_cursor", """{"target":{"id":"ok"}}""")
        // The button's screen bounds, from its layoutBounds through localToScreen.
        val button = Fx.run { stages.single().scene.lookup("#ok").let { it.localToScreen(it.layoutBounds) } }
        assertTrue(button.contains(moved["x"]!!.jsonPrimitive.double, moved["y"]!!.jsonPrimitive.double), "$moved in $button")
        assertTrue("ok" in moved["over"]!!.jsonPrimitive.content, moved.toString())
        call("ui_click", """{"target":{"id":"ok"}}""")
        assertEquals(1, fired)

        // The highlight's bounds equal the button's screen bounds exactly, in x, y, width, height
        // order.
        val bounds = call("video_highlight_target", """{"target":{"id":"ok"},"durationMs":300}""")["bounds"]!!.jsonObject
        assertEquals(
            listOf(button.minX, button.minY, button.width, button.height),
            listOf("x", "y", "width", "height").map { bounds[it]!!.jsonPrimitive.double },
        )
        assertTrue("ok" in call("video_hover_target", """{"target":{"id":"ok"},"durationMs":0}""")["over"]!!.jsonPrimitive.content)

        // The new scale is echoed, and video_get_session then reports it under pace.
        assertEquals(2.0, call("video_set_pace", """{"scale":2}""")["scale"]!!.jsonPrimitive.double)
        assertEquals(2.0, call("video_get_session")["pace"]!!.jsonObject["scale"]!!.jsonPrimitive.double)
        val refused = server.call("video_set_pace", """{"beat":0}""")
        // A beat of 0 is refused, and the error names the field.
        assertTrue(refused.isError == true && "beat" in refused.text, refused.text)

        val stopped = call("video_stop_session", """{"sessionId":"$id"}""")
        assertEquals(clip.toString(), stopped["path"]!!.jsonPrimitive.content)
        assertTrue(stopped["frames"]!!.jsonPrimitive.int > 1, stopped.toString())
        // With csv=p=0 each stream prints as bare values, so a single video stream yields
        // "h264,320,200".
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height", "-of", "csv=p=0", clip.toString())
            .redirectErrorStream(true).start()
        // Output is read to the end before waitFor, so a full pipe cannot block the child process.
        val probed = probe.inputStream.readAllBytes().decodeToString().trim()
        assertEquals(0, probe.waitFor(), probed)
        assertEquals("h264,320,200", probed)
        // Once stopped, video_get_session answers with NO_VIDEO_SESSION.
        assertTrue(server.call("video_get_session").let { it.isError == true && "NO_VIDEO_SESSION" in it.text })
    }

    @Test
    fun `a caption is drawn into the recorded frames where it stands`() {
        show("caption")
        val clip = folder.resolve("caption.mp4")
        start("caption", clip)
        // Gives the recording time to gather frames from before the caption, since a frame at 0.2
        // s is compared below.
        Thread.sleep(600)
        // shownAt is in milliseconds on the clip's timeline. Shown at 700, for example, the
        // compared frame is at (700 + 500) / 1000 = 1.2 s, inside both the 1500 ms caption and the
        // 800 ms recorded after it.
        val shownAt = call("video_show_caption", """{"text":"Open the project","durationMs":1500}""")["shownAt"]!!.jsonPrimitive.long
        Thread.sleep(800)
        call("video_stop_session")

        val before = frameAt(clip, 0.2)
        val during = frameAt(clip, (shownAt + 500) / 1000.0)
        // The bar stands centred in the lower third, its bottom at five sixths of the frame's height.
        val (x, y) = 160 to 200 * 5 / 6 - 12
        // The summed channel distance runs from 0 to 765; the bar must change the pixel by more
        // than 120.
        assertTrue(distance(before.getRGB(x, y), during.getRGB(x, y)) > 120, "%06x, %06x".format(before.getRGB(x, y), during.getRGB(x, y)))
        // Away from the bar the frames agree.
        assertTrue(distance(before.getRGB(290, 20), during.getRGB(290, 20)) < 40)
    }

    @Test
    fun `a caption until the next call stays through video_get_session and ends at a ui_click`() {
        show("next")
        start("next", folder.resolve("next.mp4"))
        call("video_show_caption", """{"text":"Click OK","until":"next-call"}""")
        // The timeline is taken while the session is active, so it can still be read after later
        // calls.
        val timeline = sessions.activeSession!!.timeline
        call("video_get_session")
        // Gives the overlay state time to settle before it is read.
        Thread.sleep(400)
        assertTrue(timeline.overlaysNow().any { it is CaptionEffect })
        call("ui_click", """{"target":{"id":"ok"}}""")
        Thread.sleep(400)
        // The get_session call left the caption standing; the ui_click ended it.
        assertFalse(timeline.overlaysNow().any { it is CaptionEffect })
    }

    /**
     * -ss before -i seeks the input, and -y overwrites any earlier PNG with the same name.
     */
    private fun frameAt(clip: Path, seconds: Double) = folder.resolve("frame-$seconds.png").let { png ->
        val ffmpeg = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "$seconds", "-i", "$clip", "-frames:v", "1", "$png")
            .redirectErrorStream(true).start()
        val said = ffmpeg.inputStream.readAllBytes().decodeToString()
        // The exit code is checked, with ffmpeg's own output as the failure message.
        assertEquals(0, ffmpeg.waitFor(), said)
        ImageIO.read(png.toFile())
    }

    /**
     * Sums the absolute differences of the red, green and blue bytes at shifts 16, 8 and 0,
     * ignoring alpha. White against black, for example, gives 3 × 255 = 765.
     */
    private fun distance(a: Int, b: Int): Int =
        listOf(16, 8, 0).sumOf { shift -> kotlin.math.abs((a shr shift and 0xFF) - (b shr shift and 0xFF)) }
}
