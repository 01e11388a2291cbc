/*
 * Answers the ui_take_screenshot tool call by turning its arguments into a PNG file. respond
 * validates the path first and then takes one of three routes: the video session's composite
 * frame, a JavaFX snapshot of a node, window or diagram item through renderArea, or a pixel read
 * of the screen through captureScreen. Every route checks the image size against the rendering
 * limits before the image is written. Every route also writes through the injected pngWriter,
 * whose failures become tool errors. Window, element, permission and screen lookups all go through
 * the constructor's collaborators.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import com.alravia.dbschema.ai.mcp.puppet.failure.NotActionable
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotResult
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotVideoArguments

import java.io.IOException
import java.nio.file.InvalidPathException
import java.nio.file.Path

import javafx.geometry.BoundingBox
import javafx.geometry.Rectangle2D
import javafx.scene.Node
import javafx.scene.SnapshotParameters
import javafx.scene.image.PixelFormat
import javafx.scene.image.WritableImage
import javafx.scene.paint.Color
import javafx.scene.transform.Transform

import kotlin.math.ceil

/**
 * Takes a screenshot: renders a node, a window or a diagram element, or reads
 * the whole screen or a region of it, or takes the frame of the recording video
 * session, and writes it to a .png file.
 */
public class UiTakeScreenshotTool(
    private val windowResolver: WindowRegistry,
    private val permissions: AccessChecker,
    private val elementResolver: AddressResolver,
    private val screens: ScreenCapturer,
    private val pngWriter: (WritableImage, Path) -> Boolean,
    private val videoSession: SessionHolder,
) : Tool2<UiTakeScreenshotVideoArguments, UiTakeScreenshotResult> {
    override val name: String = "ui_take_screenshot"
    /**
     * The limits quoted here are the ones checkSize enforces, so a change to either must reach
     * both.
     */
    override val description: String = "Renders a node, a window or a diagram element, or reads the whole screen or a rectangle of it, to the .png file at path. Refused if the image would exceed 32767 pixels on a side or 134217728 pixels in total, where rendering silently drops content"

    override fun respond(arguments: UiTakeScreenshotVideoArguments): UiTakeScreenshotResult {
        val path = validatePath(arguments.path)
        // A composite is the frame of the recording video session, not a fresh capture.
        if (arguments.composite) return compositeFrame(path, arguments.subject)
        // Without composite, the subject chooses the capture; only node and window subjects carry
        // a scale, and it is validated before anything is resolved.
        return when (val target = arguments.subject) {
            is CaptureSubject.OfNode -> {
                val scale = validateScale(target.scale)
                // Element lookup for reading goes through elementResolver; describeTarget then
                // turns the result into a snapshot target.
                renderArea(path, describeTarget(elementResolver.resolve(target.target, AccessMode.READ)), scale)
            }
            is CaptureSubject.OfWindow -> {
                val scale = validateScale(target.scale)
                renderArea(path, resolveWindow(target.window), scale)
            }
            // Passing no area makes captureScreen use the bounds of the current screen.
            CaptureSubject.OfFullScreen -> captureScreen(path, null)
            is CaptureSubject.OfScreenRegion -> {
                captureScreen(path, Bounds(target.x.toDouble(), target.y.toDouble(), target.width.toDouble(), target.height.toDouble()))
            }
            // No subject means the focused window, rendered at scale 1.0.
            null -> renderArea(path, resolveWindow(null), 1.0)
        }
    }

    /**
     * Renders the target's node through a snapshot at the given scale, on a
     * white fill, limited to the target's viewport when it has one.
     */
    private fun renderArea(path: Path, target: CaptureTarget, scale: Double): UiTakeScreenshotResult {
        // Checked before sizing, so a target with no extent fails with its own label rather than
        // as an empty image.
        if (target.width <= 0 || target.height <= 0) {
            throw ToolErrors.failure("${target.label} has no area on screen, so there is nothing to capture")
        }
        // Rounded up so that fractional layout sizes keep their last partial pixel: a width of
        // 100.4 at scale 2 gives ceil(200.8) = 201.
        val width = ceil(target.width * scale).toInt()
        val height = ceil(target.height * scale).toInt()
        checkSize(width, height)
        // The white fill replaces transparent areas. The viewport is multiplied by scale so that
        // it picks out the same area of the scaled rendering; a viewport of 10,20,50,30 at scale 2
        // becomes 20,40,100,60.
        val parameters = SnapshotParameters().apply {
            transform = Transform.scale(scale, scale)
            fill = Color.WHITE
            target.viewport?.let { viewport ->
                this.viewport = Rectangle2D(
                    viewport.minX * scale, viewport.minY * scale,
                    viewport.width * scale, viewport.height * scale,
                )
            }
        }
        val image = WritableImage(width, height)
        target.node.snapshot(parameters, image)
        writePng(path, image)
        return UiTakeScreenshotResult(
            path = path.toString(), width = width, height = height, scale = scale,
            captured = target.label, capturedFrom = screens.currentScreen().origin,
        )
    }

    /**
     * Writes the current frame of the recording video session, at the clip's
     * own pixels.
     */
    private fun compositeFrame(path: Path, target: CaptureSubject?): UiTakeScreenshotResult {
        // Checked before the session lookup, so composite with a subject is refused even while a
        // session records.
        if (target != null) {
            throw ToolErrors.failure(
                "tool \"$name\" was given composite: true and a subject, and the composite is the frame of the video " +
                    "session, which is its canvas; leave subject out for the frame, or composite out for the subject",
            )
        }
        // With no active session, sessionStateResult builds the error from the holder and it is
        // thrown.
        val recording = videoSession.activeSession ?: throw sessionStateResult(
            videoSession, "tool \"$name\" has no frame to composite",
            "start one with video_start_session, or leave composite out to capture the screen as it is",
        )
        val frame = recording.compositeFrame()
        // The frame's sizes are doubles and toInt drops any fraction, so 1920.0 by 1080.0 gives
        // 1920x1080.
        val width = frame.width.toInt()
        val height = frame.height.toInt()
        checkSize(width, height)
        writePng(path, frame)
        return UiTakeScreenshotResult(
            path = path.toString(), width = width, height = height,
            scale = recording.media.outputScaleX, captured = "the frame of the video session",
            capturedFrom = recording.media.origin, region = recording.bounds,
        )
    }

    private fun captureScreen(path: Path, area: Bounds?): UiTakeScreenshotResult {
        val imageBounds = area ?: screens.currentScreen().bounds
        val capture = screens.capture(imageBounds)
        // The size checked is the one the capturer returned, and it is the size the image is
        // allocated from.
        checkSize(capture.width, capture.height)
        val image = WritableImage(capture.width, capture.height)
        // Pixels are packed ARGB ints, row after row, starting at offset 0 with a stride of one
        // image width, so the array holds width times height values.
        image.pixelWriter.setPixels(
            0, 0, capture.width, capture.height,
            PixelFormat.getIntArgbInstance(), capture.pixels, 0, capture.width,
        )
        writePng(path, image)
        return UiTakeScreenshotResult(
            path = path.toString(), width = capture.width, height = capture.height,
            scale = capture.source.outputScaleX, captured = if (area == null) "the screen" else "a region of the screen",
            capturedFrom = capture.source.origin, region = capture.bounds,
        )
    }

    /**
     * Checks run in order: parseable, then absolute, then a .png file name, so each error names
     * the first rule broken.
     */
    private fun validatePath(raw: String): Path {
        val path = try {
            Path.of(raw)
        } catch (e: InvalidPathException) {
            throw ToolErrors.failure("the path \"$raw\" of tool \"$name\" is not a path this system accepts: ${e.reason}")
        }
        if (!path.isAbsolute) {
            throw ToolErrors.failure(
                "the path \"$raw\" of tool \"$name\" is relative, and nothing says what it is relative to; give an absolute path on the instance's own machine",
            )
        }
        // A root path has no file name; the raw text is used then, and it fails the extension
        // check.
        val fileName = path.fileName?.toString() ?: raw
        // Case is ignored, so Shot.PNG is accepted.
        if (!fileName.lowercase().endsWith(".png")) {
            throw ToolErrors.failure("the path \"$raw\" of tool \"$name\" does not end in .png; name a .png file")
        }
        return path
    }

    private fun validateScale(scale: Double): Double {
        // 0 and negative values are refused, 8.0 is accepted and 8.01 is not.
        if (scale <= 0 || scale > 8.0) {
            throw ToolErrors.failure(
                "the scale $scale of tool \"$name\" is outside 0 (exclusive) to 8.0; give a scale greater than 0 and at most 8.0",
            )
        }
        return scale
    }

    private fun checkSize(width: Int, height: Int) {
        // The software pipeline drops content above its limits rather than
        // failing, so an oversize capture would come back with parts missing
        // and no error.
        val tooWide = width > 32767 || height > 32767
        if (tooWide) {
            throw ToolErrors.failure(
                "the capture of tool \"$name\" would be ${width}x$height, " +
                    "and the software pipeline silently drops content above 32767 pixels on a side rather than failing loudly; " +
                    "capture something smaller, or lower scale",
            )
        }
        // The product is taken in Long so it cannot wrap; 20000x10000 passes the side check but
        // gives 200,000,000 pixels and is refused.
        val total = width.toLong() * height
        if (total > 134217728L) {
            throw ToolErrors.failure(
                "the capture of tool \"$name\" would be ${width}x$height, $total pixels in total, " +
                    "and the software pipeline silently drops content above 134217728 pixels rather than failing loudly; " +
                    "capture something smaller, or lower scale",
            )
        }
    }

    private fun resolveWindow(windowId: String?): CaptureTarget {
        // A null id selects the focused window; read permission is checked before the scene is
        // touched.
        val window = windowResolver.windowOrFocused(windowId)
        permissions.check(window, AccessMode.READ)
        val scene = window.scene
        val root = scene?.root
        if (root != null) {
            // The registry's id labels the target; a window without an id is labelled by its
            // summarized description.
            val id = windowResolver.idOf(window) ?: windowResolver.summarize(windowResolver.describe(window))
            // The root's bounds in its parent give the unscaled size; no viewport is set, so the
            // whole root is rendered.
            val bounds = root.boundsInParent
            return CaptureTarget(root, bounds.width, bounds.height, null, id)
        }
        val summary = windowResolver.summarize(windowResolver.describe(window))
        val requested = windowId ?: "the focused window"
        // A window with no scene or root fails as NotFound. The selector is the id given, or the
        // focused window, and there are no candidates.
        throw ToolCallException(
            "$summary has no scene yet, so there is nothing to capture",
            JsonCodec.encode(NotFound.serializer(), NotFound(selector = requested, candidates = emptyList())),
        )
    }

    private fun describeTarget(target: WindowCaptureTarget): CaptureTarget =
        when (val detail = target.target) {
            is ItemTarget -> {
                // A diagram item scrolled out of the pane is refused as NotActionable on the
                // VISIBLE attribute.
                if (!detail.item.visible) {
                    val kind = detail.item.kind.name.lowercase()
                    throw ToolCallException(
                        "the $kind \"${detail.item.element.name}\" on \"${target.name}\" is scrolled outside the area the " +
                            "pane currently shows; scroll it into view before capturing it",
                        JsonCodec.encode(NotActionable.serializer(), NotActionable(attribute = "VISIBLE", target = target.name, reason = "outside the pane's visible area")),
                    )
                }
                // The item's screen bounds become a rectangle in the canvas's parent coordinates,
                // which serves as both the size and the viewport of a canvas snapshot.
                val rect = toElementRect(detail.source, detail.item.bounds)
                CaptureTarget(
                    detail.source,
                    rect.width, rect.height,
                    rect,
                    "${target.name} ${detail.item.kind.name.lowercase()} \"${detail.item.element.name}\"",
                )
            }
            else -> CaptureTarget(target.node, target.node.boundsInParent.width, target.node.boundsInParent.height, null, target.name)
        }

    private fun toElementRect(canvas: Node, rect: Bounds): Rectangle2D {
        // screenToLocal gives null when the canvas is not in a showing window, and that becomes a
        // failure instead of a null rectangle.
        val inCanvas = canvas.screenToLocal(BoundingBox(rect.x, rect.y, rect.width, rect.height))
            ?: throw ToolErrors.failure("the diagram is no longer in a showing window, so the element cannot be captured")
        val inNode = canvas.localToParent(inCanvas)
        return Rectangle2D(inNode.minX, inNode.minY, inNode.width, inNode.height)
    }

    private fun writePng(path: Path, image: WritableImage) {
        try {
            // A false return means no PNG writer exists; an IOException from creating the
            // directory or from writing is reported with the path.
            if (!pngWriter(image, path)) {
                throw ToolErrors.failure("no PNG writer is installed to write \"$path\"")
            }
        } catch (e: IOException) {
            throw ToolErrors.failure("the screenshot of tool \"$name\" could not be written to \"$path\": ${e.message}")
        }
    }

    public companion object
}
