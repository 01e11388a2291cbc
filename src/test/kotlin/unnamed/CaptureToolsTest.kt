/*
 * Runs the screenshot, recording and hold-frame tools through a TestServer. The tools are wired
 * from a window registry over the live FX windows, node address resolution, a screen capturer, a
 * recording registry and ffmpeg encoders found on PATH. Tests open small stages with a known
 * layout, call the tools with JSON arguments, and check both the tool answer and the file written.
 * Screenshots are decoded with ImageIO; recordings are probed with ffprobe and by counting WebP
 * animation chunks directly. Every stage shown is closed after each test.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotArguments
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path
import javafx.application.Platform
import javafx.scene.Scene
import javafx.scene.control.Label
import javafx.scene.layout.Background
import javafx.scene.layout.Pane
import javafx.scene.layout.Region
import javafx.scene.paint.Color
import javafx.stage.Stage
import javafx.stage.Window
import javax.imageio.ImageIO
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** ui_take_screenshot, ui_start_recording and ui_stop_recording through ToolServer. */
class CaptureToolsTest {
    @TempDir
    lateinit var folder: Path

    /**
     * Collects every stage that show opens, so close can close them all after each test.
     */
    private val stages = mutableListOf<Stage>()
    /**
     * Reads the FX window list afresh on every call, so windows opened after construction are
     * found.
     */
    private val registry = WindowRegistry { Window.getWindows().toList() }
    private val access = AccessChecker(registry) { null }
    private val resolver = AddressResolver(registry, access, CellLocator(::describeObject), ClickAddressResolver()) { }
    private val screens = FallbackScreenCapturer(PrimaryScreenGeometryReference.INSTANCE, ScreenRobotCapturer(), ColorConverter())
    private val sessions = SessionHolder { }
    private val recordings = RecordingRegistry { }
    /**
     * The start, stop and hold-frame tools share this one queue.
     */
    private val waits = ActionQueue()
    /**
     * The hold-frame tool and the TestServer share this call context.
     */
    private val calls = ThreadCallContext { }
    private val screenshots = UiTakeScreenshotTool(registry, access, resolver, screens, PngWriterReference.INSTANCE, sessions)
    /**
     * The screenshot definition here converts its arguments with toVideoArguments. The
     * NO_VIDEO_SESSION test instead builds its own server from the plain definition.
     */
    private val server = TestServer(listOf(
        screenshots.toToolDefinition { arguments: UiTakeScreenshotArguments -> arguments.toVideoArguments() },
        StartRecordingTool(
            registry, access, resolver, screens, recordings, ::encoderFor, PulseSource, waits, System::nanoTime, DaemonThreads::startDaemon,
        ).toToolDefinition(),
        StopRecordingTool(recordings, waits, Platform::runLater).toToolDefinition(),
        VideoHoldFrameTool(sessions, recordings, waits, false, calls).toToolDefinition(),
    ), calls)

    /**
     * Passed to StartRecordingTool as its encoder factory. It fails with "no ffmpeg on PATH" when
     * no binary is found, so the recording tests need ffmpeg installed.
     */
    private fun encoderFor(recording: Recording): Recorder {
        FfmpegSetup.activate()
        return FfmpegEncoders.open(checkNotNull(FfmpegSetup.ffmpegPath()) { "no ffmpeg on PATH" }, recording)
    }

    /** A window whose scene, [rootId], is 200x120 and holds a red 50x40 region at (20, 30) and a label. */
    private fun show(rootId: String, label: Label = Label("one")): Stage = Fx.run {
        val red = Region().apply {
            id = "red"
            background = Background.fill(Color.RED)
            setPrefSize(50.0, 40.0)
            relocate(20.0, 30.0)
        }
        Stage().apply {
            // The root Pane carries rootId, which the tests use as the window name in a window
            // subject.
            scene = Scene(Pane(label.apply { relocate(100.0, 10.0) }, red).apply { id = rootId }, 200.0, 120.0)
            x = 40.0
            y = 40.0
            show()
            // Registered so close can close the stage even when an assertion fails.
            stages += this
        }
    }

    @AfterEach
    fun close() = Fx.run { stages.forEach(Stage::close) }

    @Test
    fun `a window screenshot is a PNG of the scene's size, and a node's is the node's, in its colour`() {
        show("shot")
        val window = folder.resolve("window.png")
        val answer = server.call("ui_take_screenshot", """{"path":"$window","subject":{"@type":"window","window":"shot"}}""")
        assertFalse(answer.isError == true, answer.text)
        val image = ImageIO.read(window.toFile())
        // The image has the scene's 200 by 120 size, not the stage's outer size.
        assertEquals(200 to 120, image.width to image.height)
        // Pixel (45, 50) lies inside the red region, which spans x 20 to 69 and y 30 to 69.
        // 0xFFFF0000 is opaque red in ARGB.
        assertEquals(0xFFFF0000.toInt(), image.getRGB(45, 50))
        assertEquals(200, answer.structuredContent!!["width"]!!.jsonPrimitive.int)

        val node = folder.resolve("node.png")
        // Here the subject is a node, addressed by its id red, not a window.
        val nodeAnswer = server.call("ui_take_screenshot", """{"path":"$node","subject":{"@type":"node","target":{"id":"red"}}}""")
        assertFalse(nodeAnswer.isError == true, nodeAnswer.text)
        val nodeImage = ImageIO.read(node.toFile())
        assertEquals(50 to 40, nodeImage.width to nodeImage.height)
        // Both corners and the centre of the 50 by 40 image are red, so the shot is cropped to
        // exactly the region.
        for ((x, y) in listOf(0 to 0, 49 to 39, 25 to 20)) assertEquals(0xFFFF0000.toInt(), nodeImage.getRGB(x, y))
    }

    @Test
    fun `the published schema names the capture subject's discriminator as the wire does`() {
        val tool = server.listTools().single { it.name == "ui_take_screenshot" }
        val node = tool.inputSchema.defs!!["node"]!!.jsonObject
        // The node definition in the published schema must list @type among its properties, the
        // same key the calls above send.
        assertTrue("@type" in node["properties"]!!.jsonObject.keys, node.toString())
    }

    @Test
    fun `a relative path and a path in a missing folder are refused`() {
        show("paths")
        // A path without a root is refused with "is relative" before any capture.
        val relative = server.call("ui_take_screenshot", """{"path":"shot.png","subject":{"@type":"window","window":"paths"}}""")
        assertTrue(relative.isError == true && "is relative" in relative.text, relative.text)
        val missing = folder.resolve("missing/clip.webp")
        val refused = server.call("ui_start_recording", """{"path":"$missing","subject":{"@type":"window","window":"paths"},"fps":10}""")
        // A path whose folder is missing is refused with NOT_FOUND.
        assertTrue(refused.isError == true && "does not exist" in refused.text && "NOT_FOUND" in refused.text, refused.text)
        // The refusal must not create the missing folder as a side effect.
        assertFalse(Files.exists(missing.parent))
    }

    @Test
    fun `a window recorded for about a second while its label changes is a WebP of several frames`() {
        val label = Label("0")
        show("recorded", label)
        val clip = folder.resolve("clip.webp")
        val started = server.call("ui_start_recording", """{"path":"$clip","subject":{"@type":"window","window":"recorded"},"fps":10}""")
        assertFalse(started.isError == true, started.text)
        // Ten label changes about 100 ms apart, so frames captured at 10 fps over roughly a second
        // can differ.
        for (step in 1..10) {
            Thread.sleep(100)
            Fx.run { label.text = step.toString() }
        }
        val id = started.structuredContent!!["recordingId"]!!.jsonPrimitive.content
        val stopped = server.call("ui_stop_recording", """{"recordingId":"$id"}""")
        assertFalse(stopped.isError == true, stopped.text)
        assertTrue(stopped.structuredContent!!["frames"]!!.jsonPrimitive.int > 1, stopped.text)
        // Checks that the ffmpeg in use lists the WebP encoder, so the format checks below hold
        // for this setup.
        assertTrue(FfmpegSetup.isEncoderAvailable() && FfmpegSetup.encoderListing()!!.hasEncoder(RecordingFormat.WEBP.encoderName))

        // Prints only each stream's codec name as bare CSV. Errors are discarded, so the output
        // read holds stdout alone.
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", clip.toString())
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val probed = probe.inputStream.readAllBytes().decodeToString()
        // ffprobe must exit with 0; the probed text is shown as the failure message.
        assertEquals(0, probe.waitFor(), probed)
        assertEquals("webp", probed.trim())
        // This ffprobe (5.1) names the codec of an animated WebP but decodes none of its frames, so they are counted from the file's chunks.
        assertTrue(animationFrames(clip) > 1, "frames in $clip: ${animationFrames(clip)}")
    }

    @Test
    fun `video_hold_frame holds a recording for the frames of the time asked`() {
        show("held")
        val started = server.call("ui_start_recording", """{"path":"${folder.resolve("held.webp")}","subject":{"@type":"window","window":"held"},"fps":10}""")
        val id = started.structuredContent!!["recordingId"]!!.jsonPrimitive.content
        val before = System.nanoTime()
        // Holds for 600 ms. The wall-clock check allows 500 ms, while heldMs must report at least
        // the time asked.
        val held = server.call("video_hold_frame", """{"durationMs":600}""")
        assertTrue(held.structuredContent!!["heldMs"]!!.jsonPrimitive.int >= 600 && System.nanoTime() - before >= 500_000_000, held.text)
        // 600 ms at 10 fps is six frame intervals, so the recording must hold at least 6 frames.
        assertTrue(server.call("ui_stop_recording", """{"recordingId":"$id"}""").structuredContent!!["frames"]!!.jsonPrimitive.int >= 6)
    }

    @Test
    fun `stopping a recording when nothing records is NOT_FOUND`() {
        // No recording is running, so this id cannot match one.
        val answer = server.call("ui_stop_recording", """{"recordingId":"recording-99"}""")
        assertTrue(answer.isError == true && "none is running" in answer.text && "NOT_FOUND" in answer.text, answer.text)
    }

    @Test
    fun `with video on, a composite screenshot without a session is NO_VIDEO_SESSION`() {
        // A separate server with no call context and the plain screenshot definition. Asking for a
        // composite there, with no session, must answer NO_VIDEO_SESSION.
        val video = TestServer(listOf(screenshots.toToolDefinition()))
        val answer = video.call("ui_take_screenshot", """{"path":"${folder.resolve("frame.png")}","composite":true}""")
        assertTrue(answer.isError == true && "NO_VIDEO_SESSION" in answer.text, answer.text)
    }

    /** The ANMF chunks of an animated WebP, one a frame. */
    private fun animationFrames(file: Path): Int {
        // WebP is a RIFF container, and RIFF chunk sizes are little-endian.
        val bytes = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN)
        // Starts after the 12-byte RIFF header: RIFF, the file size, then WEBP.
        var at = 12
        var frames = 0
        // Each chunk starts with an 8-byte header, a four-character code then a size. The loop
        // stops once fewer than 8 bytes remain.
        while (at + 8 <= bytes.limit()) {
            val fourCc = String(ByteArray(4) { bytes.get(at + it) }, Charsets.US_ASCII)
            val size = bytes.getInt(at + 4)
            // Chunk data is padded to an even length, so the next chunk starts 8 + size + (size
            // and 1) bytes on. For example, a chunk of size 5 advances 14 bytes.
            if (fourCc == "ANMF") frames++
            at += 8 + size + (size and 1)
        }
        return frames
    }
}
