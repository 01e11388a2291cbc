/*
 * Carries out the video_start_session tool, which checks its arguments, builds a recording
 * pipeline and registers it as the one running session. Arguments are checked in a fixed order
 * before anything is held: fps, format, path, canvas, frame size, cursor, pace, then the encoder.
 * A claim is then taken from SessionHolder. The Recording, frame buffer, capture driver, recorder,
 * Recording2 and VideoSession are wired together around one shared cursor state, overlay timeline
 * and ActionQueue. A failure after the claim gives it back, and a failure once the session is
 * starting also finishes the recorder.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.EncoderMissing
import com.alravia.dbschema.ai.mcp.puppet.failure.SessionActive
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionResult
import com.alravia.dbschema.ai.mcp.puppet.video.Pace
import com.alravia.dbschema.ai.mcp.puppet.video.PaceChange
import com.alravia.dbschema.ai.mcp.puppet.video.SessionCanvas
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import java.io.IOException
import java.nio.file.Path

/**
 * Most dependencies are passed as lambdas, so listing windows, reading encoders and creating
 * recorders, capture drivers and threads happen only when a call needs them.
 */
class VideoStartSessionTool (
    private val sessions: SessionHolder,
    private val windowLocator: WindowRegistry,
    private val windowList: () -> List<WindowInfo>,
    private val displays: ScreenCapturer,
    private val encoderListing: () -> EncoderListing?,
    private val recorderFactory: (Recording) -> Recorder,
    private val captureFactory: (SessionConfig) -> CompositeFrameSource,
    private val eventSource: Observable,
    private val eventForwarderFactory: (Runnable) -> Unit,
    private val onStarted: () -> Unit,
    private val nanoClock: () -> Long,
    private val threadFactory: (String, Runnable) -> Awaitable,
    private val clock: SessionGuard,
    private val cursorDriver: CursorDriver,
    private val platform: Platform2,
) : Tool2<VideoStartSessionArguments, VideoStartSessionResult> {
    override val name: String = "video_start_session"
    override val description: String = "Starts the recording session of this video instance: records the canvas of the screen, a frame per pulse up to fps, with the drawn cursor over it, into the file at path, which video_stop_session writes. Answers sessionId and the clip's frame size in pixels once the first frame is due, a fraction of a second after the driven-instance marks were hidden. One session records at a time (SESSION_ACTIVE). The format comes from the path's extension ($formatExtensions) unless format names it, and is refused with ENCODER_MISSING where this ffmpeg lacks its encoder. A .webm clip absorbs a shorter stall of the application thread than a .mp4 one, so a take with a step that holds the application thread records .mp4. The session holds the pace of its gestures, the default pace with the fields that pace gives, which video_set_pace changes later. While the session records, the usage tips are off, the driven-instance marks are hidden, and on Linux the real pointer is parked in the screen's bottom-right corner. Every coordinate is in logical screen pixels; the frame size is in the screen's own pixels, twice the logical size on a screen of scale 2"

    override fun respond(arguments: VideoStartSessionArguments): VideoStartSessionResult {
        // A running session is refused before any argument is checked. The claim below checks
        // again, because another call may be starting a session between the two.
        sessions.getSession()?.let { running -> throw sessionActiveError(running) }

        // Refused before a path, a screen or an encoder is looked at: a frame rate
        // above the pulse has no pulse left to take a frame on.
        val fps = checkFps(arguments.fps)
        // The format is resolved first because resolvePath checks the path against that format's
        // extension.
        val format = resolveFormat(arguments.path, arguments.format)
        val path = resolvePath(arguments.path, format)
        val screen = displays.currentScreen()
        val canvas = resolveCanvas(arguments.canvas, screen)
        // The frame size is computed before anything is armed: a session holds
        // several frames at that size in memory, and one past the software
        // pipeline's silent cut-off is refused here.
        val frameSize = frameSize(canvas, screen)
        val cursorHeight = checkCursorSize(arguments.cursor?.size)
        // With no cursor position given, the drawn cursor starts at the canvas center.
        val cursorPosition = arguments.cursor?.position ?: centerOf(canvas)
        val pace = resolvePace(arguments.pace)
        checkEncoder(format)

        // claimStart gives null while another start holds the claim or a session runs. getSession
        // is then null in the first case, which gives the "starting right now" message.
        val sessionId = sessions.claimStart()
            ?: throw sessionActiveError(sessions.getSession())
        try {
            // A failure between the claim and the start of the session must give
            // the claim back.
            val storage = Recording(path, frameSize.width, frameSize.height, fps, format)
            val frameSink = FrameBuffer.create(storage)
            val cursorState = CursorState(cursorPosition)
            // lateinit lets the timeline's clock read the session built further down. Calling it
            // before the assignment below would throw UninitializedPropertyAccessException.
            lateinit var startedSession: VideoSession
            val timeline = OverlayTimeline { startedSession.currentTime() }
            val driver = captureFactory(
                SessionConfig(
                    bounds = canvas,
                    media = screen,
                    format = frameSize,
                    sink = frameSink,
                    cursor = cursorState,
                    scale = cursorHeight,
                    timeline = timeline,
                )
            )
            // Only an IOException from the recorder factory becomes an argument error naming the
            // path. Any other failure propagates, and either way the outer catch releases the
            // claim.
            val recorder = try {
                recorderFactory(storage)
            } catch (e: IOException) {
                throw ToolErrors.invalidArguments("the recording of \"$path\" could not be started: ${e.message}")
            }
            // The same queue spools the event forwarder inside Recording2 and is handed to the
            // session as its scheduler.
            val scheduler = ActionQueue()
            val streams = Recording2(
                sessionId,
                BoundsCapture(canvas, screen.origin),
                storage,
                driver,
                recorder,
                frameSink,
                scheduler.spool(EventForwarder(eventSource, eventForwarderFactory)),
                nanoClock,
                threadFactory,
            )
            // The seed is a fixed constant, so every session receives the same one.
            startedSession = VideoSession(
                id = sessionId,
                bounds = canvas,
                media = screen,
                storage = storage,
                cursorState = cursorState,
                timeline = timeline,
                frameSource = driver,
                clock = streams,
                guard = clock,
                pace = pace,
                scheduler = scheduler,
                seed = 20_260_921L,
            )
            // A failure while the session starts lets go of the held recording.
            try {
                // The pointer is parked, onStarted runs under the session's exclusive section, and
                // only then is the session registered. If any of these throws, the recorder is
                // finished and the outer catch releases the claim.
                parkPointer(screen)
                startedSession.runExclusive(onStarted)
                sessions.startSession(startedSession)
            } catch (e: Throwable) {
                recorder.finish()
                throw e
            }
        } catch (e: Throwable) {
            sessions.releaseClaim()
            throw e
        }
        return VideoStartSessionResult(
            sessionId = sessionId,
            width = frameSize.width,
            height = frameSize.height,
            fps = fps,
            format = format,
        )
    }

    /**
     * With no running session, only a plain argument error is possible. Otherwise the error
     * carries a JSON SessionActive detail with the running id and output path.
     */
    private fun sessionActiveError(running: VideoSession?): ToolCallException {
        running ?: return ToolErrors.invalidArguments(
            "another call is starting a video session right now; one session records at a time"
        )
        val detail = SessionActive(
            runningSessionId = running.id,
            outputPath = running.getOutputPath().toString(),
        )
        return ToolCallException(
            "a video session records already, as \"${running.id}\" into \"${running.getOutputPath()}\", " +
                "and one records at a time; stop it with video_stop_session first, or go on recording into it",
            JsonCodec.encode(SessionActive.serializer(), detail),
        )
    }

    private fun checkFps(fps: Int): Int {
        // The range is inclusive, so 1 and 60 pass while 0 and 61 are refused.
        if (fps !in 1..60) {
            throw ToolErrors.invalidArguments(
                "the fps $fps of tool \"video_start_session\" is outside 1 to 60; " +
                    "60 is the pulse rate, above which there is no pulse left to take a frame on"
            )
        }
        return fps
    }

    private fun resolveFormat(path: String, format: RecordingFormat?): RecordingFormat {
        // The file name is cut after the last '/' or '\', so both separators work. It is
        // lowercased, so "Take.MP4" matches an "mp4"-style extension. The first RecordingFormat
        // entry whose extension ends the name wins.
        val name = path.substringAfterLast('/').substringAfterLast('\\').lowercase()
        val fromPath = RecordingFormat.entries.firstOrNull { name.endsWith(it.extension) }
            ?: throw ToolErrors.invalidArguments(
                "the path \"$path\" of tool \"video_start_session\" ends in none of $formatExtensions, " +
                    "which are the formats a session records; name a file with one of those extensions"
            )
        // An explicit format only confirms the one read from the path. Leaving it null accepts the
        // path's format, and a disagreeing one is refused.
        if (format != null && format != fromPath) {
            throw ToolErrors.invalidArguments(
                "the path \"$path\" of tool \"video_start_session\" ends in ${fromPath.extension} while " +
                    "format is ${format.name}, whose extension is ${format.extension}; make the two agree, or leave format out"
            )
        }
        return fromPath
    }

    private fun resolvePath(path: String, format: RecordingFormat): Path {
        val output = PathValidator.toPath(path, "video_start_session")
        // check throws IllegalStateException, not an argument error, if the validated path no
        // longer ends in the extension that resolveFormat read from the raw string.
        check(output.fileName.toString().lowercase().endsWith(format.extension)) {
            "the path \"$path\" was resolved to the format ${format.name} and does not end in ${format.extension}"
        }
        PathValidator.checkOutputFile(output, path, "video_start_session")
        return output
    }

    private fun resolveCanvas(canvas: SessionCanvas?, screen: CaptureSource): Bounds {
        // No canvas means the whole screen. A window id uses that window's current bounds. A
        // rectangle is taken as given, in logical pixels.
        val requested: Bounds = when (canvas) {
            null -> screen.bounds
            is SessionCanvas.OfWindow -> windowLocator
                .describe(windowLocator.windowWithId(canvas.id)).bounds
            is SessionCanvas.OfRectangle -> Bounds(canvas.x, canvas.y, canvas.width, canvas.height)
        }
        // The bounds are rounded out, checked against the screen, clamped to it and checked again,
        // so the returned canvas lies on the screen.
        val normalized = BoundsNormalizer.roundOut(requested)
        screen.requireInside(normalized, "the canvas")
        val clamped = BoundsClamp.clampToScreen(screen, normalized)
        screen.requireInside(clamped, "the canvas")
        val showing = windowList()
        // At least one showing window must overlap the canvas. An empty window list is always
        // refused.
        if (showing.none { clamped.overlaps(it.bounds) }) {
            throw ToolErrors.invalidArguments(
                "the canvas, ${clamped.width.toInt()}x${clamped.height.toInt()} at " +
                    "(${clamped.x.toInt()}, ${clamped.y.toInt()}), holds no showing window, so there is nothing " +
                    "in it to record; show a window in it, or record where the windows are"
            )
        }
        return clamped
    }

    private fun frameSize(canvas: Bounds, screen: CaptureSource): FrameSize {
        // Logical bounds become the screen's own pixels. On a scale-2 screen, a 1000x500 canvas
        // gives 2000x1000 frames.
        val scaled = screen.toPixelRect(canvas)
        val size = FrameSize(scaled.width, scaled.height)
        // Each side is capped at 32767, where the message says the software pipeline drops content
        // without failing.
        if (size.width > 32767 || size.height > 32767) {
            throw ToolErrors.invalidArguments(
                "the session of tool \"video_start_session\" would fix frames at " +
                    "${size.width}x${size.height}, and the software pipeline silently drops content above " +
                    "32767 pixels on a side rather than failing loudly; record a smaller canvas"
            )
        }
        // The pixel count is limited separately. 4096x4096 is exactly 16777216 and passes, while
        // 5000x4000, within the side limit, gives 20000000 and is refused.
        val pixels = size.width.toLong() * size.height
        if (pixels > 16777216L) {
            throw ToolErrors.invalidArguments(
                "the session of tool \"video_start_session\" would fix frames at " +
                    "${size.width}x${size.height}, $pixels pixels each, and a session holds several frames of that " +
                    "size in memory at once; a frame holds at most 16777216 pixels, so record a smaller canvas"
            )
        }
        return size
    }

    private fun checkCursorSize(size: Double?): Double {
        // A missing size defaults to a 32-pixel cursor height. Zero and negatives are refused, and
        // no upper bound is applied.
        if (size == null) return 32.0
        if (size <= 0.0) {
            throw ToolErrors.invalidArguments(
                "the cursor size $size of tool \"video_start_session\" is not above 0; " +
                    "give the drawn cursor's height in logical pixels"
            )
        }
        return size
    }

    private fun resolvePace(change: PaceChange?): Pace {
        // A pace change is validated with the "pace." field prefix and then applied on top of the
        // default pace. No change gives the default pace itself.
        change ?: return Pace.defaultPace()
        change.validate("video_start_session", "pace.")
        return change.applyTo(Pace.defaultPace())
    }

    private fun checkEncoder(format: RecordingFormat) {
        // A missing listing is an internal IllegalStateException rather than a tool error. A
        // listing without the format's encoder gives ENCODER_MISSING with a JSON EncoderMissing
        // detail.
        val listing = encoderListing()
            ?: throw IllegalStateException("no encoder listing was kept at startup, so nothing says which formats this ffmpeg encodes")
        if (!listing.hasEncoder(format.encoderName)) {
            val detail = EncoderMissing(
                encoder = format.encoderName,
                format = format,
            )
            throw ToolCallException(
                "the ffmpeg of this instance lists no ${format.encoderName} encoder, which ${format.name} " +
                    "needs; install an ffmpeg build with it, or record another format",
                JsonCodec.encode(EncoderMissing.serializer(), detail),
            )
        }
    }

    /**
     * On Linux the real pointer is parked in the screen's bottom-right corner.
     * Other platforms leave the pointer alone.
     */
    private fun parkPointer(screen: CaptureSource) {
        if (platform != Platform2.LINUX) return
        val frame = screen.bounds
        // The last pixel inside the bounds is at x + width - 1, so on (0, 0, 1920, 1080) the
        // pointer goes to (1919, 1079).
        cursorDriver.moveTo(frame.x + frame.width - 1, frame.y + frame.height - 1)
    }

    /**
     * The center is the origin plus half of each side, so (100, 50, 800, 600) gives (500, 350).
     */
    private fun centerOf(bounds: Bounds): Point =
        Point(
            x = bounds.x + bounds.width / 2,
            y = bounds.y + bounds.height / 2,
        )

    /**
     * The comparisons are strict, so rectangles that only share an edge do not overlap. (0, 0, 10,
     * 10) and (10, 0, 5, 5) do not count as overlapping.
     */
    private fun Bounds.overlaps(other: Bounds): Boolean =
        other.x < x + width && other.x + other.width > x && other.y < y + height && other.y + other.height > y

    companion object {
        /** The extensions a session writes, in the order of [RecordingFormat]. */
        private val formatExtensions: String =
            RecordingFormat.entries.joinToString { it.extension }
    }
}
