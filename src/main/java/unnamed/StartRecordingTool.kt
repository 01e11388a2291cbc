/*
 * Handles the ui_start_recording tool. It checks fps, output path and subject, refuses a subject
 * that is already being recorded and any frame that is too large, then builds a Recording2,
 * registers it under a fresh id and starts it. respond runs these checks before recorderFactory is
 * called, so a refusal leaves no recorder open and takes no id. Each kind of subject is turned
 * into a RecordingTarget holding what is captured, the fixed frame size, labels for messages, and
 * a factory that makes the frame driver once the FrameBuffer exists. Node and window subjects are
 * drawn from a node at a scale, while full-screen and region subjects read pixels of the current
 * screen.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import com.alravia.dbschema.ai.mcp.puppet.tool.UiStartRecordingArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiStartRecordingResult
import java.io.IOException
import java.nio.file.Path
import javafx.scene.Node
import kotlin.math.ceil

/**
 * Starts recording a subject into a .webp file, a frame per pulse up to fps, and answers with the recording's id
 * and frame size.
 */
internal class StartRecordingTool(
    private val windows: WindowRegistry,
    private val access: AccessChecker,
    private val nodes: AddressResolver,
    private val screens: ScreenCapturer,
    private val recordings: RecordingRegistry,
    /** Opens the recorder that writes a recording's file; an [IOException] means it could not be started. */
    private val recorderFactory: (Recording) -> Recorder,
    private val frameSource: Observable,
    private val spoolFactory: ActionQueue,
    private val nanoClock: () -> Long,
    private val threadFactory: (String, Runnable) -> Awaitable,
) : Tool2<UiStartRecordingArguments, UiStartRecordingResult> {

    override val name = "ui_start_recording"

    override val description = "Starts recording what subject names, a frame per pulse up to fps, into the .webp file at path," +
            " which ui_stop_recording writes as lossless animated WebP." +
            " Answers at once with recordingId and the frame size." +
            " A subject already being recorded is refused, and every screen recording counts as one subject." +
            " The recording ends where the encoder falls behind far enough to lose a frame, which spool avoids." +
            " Frames show what the instance renders, without the mouse cursor." +
            " The clip plays at real time: with fewer pulses than fps, a frame is repeated for every slot at fps that no pulse came in time for"

    override fun respond(arguments: UiStartRecordingArguments): UiStartRecordingResult {
        // fps and path are checked first, so a bad argument fails before any window or node is
        // looked up.
        val fps = validateFps(arguments.fps)
        val outputPath = resolveOutputPath(arguments.path)
        val target = resolveSubject(arguments.subject)
        // A live recording of the same capture target refuses the call, naming that recording.
        // target.note is empty for node and window subjects; for screen subjects it adds that one
        // recording reads the screen at a time.
        recordings.findFor(target.captureTarget)?.let { busy ->
            throw ToolErrors.fail("${target.label} is being recorded already, as \"${busy.name}\"${target.note};" +
                    " stop that recording with ui_stop_recording first, or record something else")
        }
        // The size check comes after the busy check, so a busy subject is reported even when its
        // frame would also be too large.
        checkFrameSize(target.size)

        val recording = Recording(outputPath, target.size.width, target.size.height, fps, RecordingFormat.WEBP, arguments.spool)
        val buffer = FrameBuffer.create(recording)
        // Only IOException becomes a tool error naming the path; other exceptions from the factory
        // pass through unchanged.
        val recorder = try {
            recorderFactory(recording)
        } catch (e: IOException) {
            throw ToolErrors.fail("the recording of \"$outputPath\" could not be started: ${e.message}")
        }
        // The id is taken only after the recorder opened, so a failed open uses up no id.
        val recordingId = recordings.nextId()
        // The driver gets the same buffer that Recording2 receives, so frames it grabs land where
        // the recording reads them.
        val frames = target.driverFactory(buffer)
        val recording2 = Recording2(
            recordingId,
            target.captureTarget,
            recording,
            frames,
            recorder,
            buffer,
            spoolFactory.spool(frameSource),
            nanoClock,
            threadFactory,
        )
        // Undone again if registering or starting throws.
        try {
            // The catch block calls release even when add itself threw, finishes the recorder
            // opened above, and then rethrows the original throwable, Errors included.
            recordings.add(recording2)
            recording2.start()
        } catch (e: Throwable) {
            recordings.release(recordingId)
            recorder.finish()
            throw e
        }
        // The answer carries the fixed frame size together with the capture target's origin and
        // bounds.
        return UiStartRecordingResult(
            recordingId,
            target.size.width,
            target.size.height,
            target.captureTarget.origin,
            target.captureTarget.bounds,
        )
    }

    private fun validateFps(fps: Int): Int {
        // The range is inclusive: 1 and 60 pass, while 0 and 61 are refused.
        if (fps !in 1..60) throw ToolErrors.fail(
            "the fps $fps of tool \"ui_start_recording\" is outside 1 to 60;" +
                    " 60 is the pulse rate, above which there is no pulse left to take a frame on"
        )
        return fps
    }

    private fun resolveOutputPath(rawPath: String): Path {
        val path = PathValidator.toPath(rawPath, "ui_start_recording")
        // getFileName is null for a path with no name elements, such as a root; the raw string is
        // tested instead.
        val fileName = path.fileName?.toString() ?: rawPath
        // The comparison ignores case, so clip.WEBP is accepted.
        if (!fileName.lowercase().endsWith(".webp")) throw ToolErrors.fail(
            "the path \"$rawPath\" of tool \"ui_start_recording\" does not end in .webp," +
                    " and a recording is always lossless animated WebP; name a .webp file"
        )
        PathValidator.checkOutputFile(path, rawPath, "ui_start_recording")
        return path
    }

    private fun resolveSubject(subject: CaptureSubject?): RecordingTarget {
        return when (subject) {
            is CaptureSubject.OfNode -> {
                // The node is resolved for read access. Scale is validated only for node and
                // window subjects, since screen subjects take no scale.
                val resolved = nodes.resolve(subject.target, AccessMode.READ)
                nodeTarget(resolved.node, "\"${resolved.name}\"", validateScale(subject.scale))
            }
            is CaptureSubject.OfWindow -> windowTarget(subject.window, validateScale(subject.scale))
            CaptureSubject.OfFullScreen -> regionTarget(null)
            is CaptureSubject.OfScreenRegion -> regionTarget(Bounds(subject.x.toDouble(), subject.y.toDouble(), subject.width.toDouble(), subject.height.toDouble()))
            // With no subject, the window chosen by windowOrFocused for a null title is recorded
            // at scale 1.0.
            null -> windowTarget(null, 1.0)
        }
    }

    private fun windowTarget(windowTitle: String?, scale: Double): RecordingTarget {
        val window = windows.windowOrFocused(windowTitle)
        access.check(window, AccessMode.READ)
        val label = "the window ${windows.summarize(windows.describe(window))}"
        // A window without a scene fails with a NotFound payload that has an empty candidate list.
        // The selector is the title, or "the focused window" when no title was given.
        val root = window.scene?.root ?: throw ToolCallException(
            "$label has no scene yet, so there is nothing to record",
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(selector = windowTitle ?: "the focused window", candidates = emptyList()),
            ),
        )
        return nodeTarget(root, label, scale)
    }

    private fun nodeTarget(node: Node, label: String, scale: Double): RecordingTarget {
        // A null size from SnapshotSizer means the node has no area on screen, and the call is
        // refused.
        val naturalSize = SnapshotSizer.sizeOf(node) ?: throw ToolErrors.fail(
            "$label has no area on screen, so there is nothing to record"
        )
        // Each side is rounded up. For example, a 100.2 by 50 node at scale 1.5 gives 150.3 and
        // 75, so the frame is 151x75.
        val size = FrameSize(ceil(naturalSize.width * scale).toInt(), ceil(naturalSize.height * scale).toInt())
        return RecordingTarget(
            NodeCapture(node, screens.currentScreen().origin),
            size,
            label,
            "",
            { buffer -> NodeFrameGrabber(node, size, buffer) },
        )
    }

    private fun regionTarget(requested: Bounds?): RecordingTarget {
        val screen = screens.currentScreen()
        // A null request means the whole current screen. The bounds are rounded outward before
        // being checked against the screen.
        val bounds = BoundsNormalizer.roundOut(requested ?: screen.bounds)
        screen.requireInside(bounds, "the rectangle to record")
        val region = screen.toPixelRect(bounds)
        // The frame size comes from the pixel rectangle, not from the logical bounds, so it may
        // differ from the bounds' width and height.
        val size = FrameSize(region.width, region.height)
        return RecordingTarget(
            BoundsCapture(bounds, screen.origin),
            size,
            "the screen",
            " — one recording reads the screen at a time, whatever rectangle it names",
            { buffer -> CompositeFrame(bounds, size, buffer, screens) },
        )
    }

    /**
     * Refuses frames the software pipeline cannot draw, and frames too large to hold several of in memory at once.
     */
    private fun checkFrameSize(size: FrameSize) {
        // Each side is checked before the area, so 40000x10 is refused here even though it has
        // only 400000 pixels.
        if (size.width > 32767 || size.height > 32767) throw ToolErrors.fail(
            "the recording of tool \"ui_start_recording\" would fix frames at ${size.width}x${size.height}," +
                    " and the software pipeline silently drops content above 32767 pixels on a side" +
                    " rather than failing loudly; record something smaller, or lower scale"
        )
        val pixels = size.width.toLong() * size.height
        // For example, 4096x4096 gives exactly 16777216 pixels and passes, while 4097x4096 is
        // refused.
        if (pixels > 16777216L) throw ToolErrors.fail(
            "the recording of tool \"ui_start_recording\" would fix frames at ${size.width}x${size.height}, $pixels" +
                    " pixels each, and a recording holds several frames of that size in memory at once; a frame holds at most" +
                    " 16777216 pixels, so record something smaller, or lower scale"
        )
    }

    private fun validateScale(scale: Double): Double {
        // Valid scales run from just above 0 up to and including 8.0, so 0 is refused and 8.0
        // passes.
        if (scale <= 0.0 || scale > 8.0) throw ToolErrors.fail(
            "the scale $scale of tool \"ui_start_recording\" is outside 0 (exclusive) to 8.0;" +
                    " give a scale greater than 0 and at most 8.0"
        )
        return scale
    }
}
