/*
 * Builds the overlay scene for captured frames, with the frame image painted by CaptionOverlay
 * under a ShapeLayer node that tracks the cursor, plus a separately rendered CaptionLayer bitmap
 * for the encoder. Cursor position, style and enabled flag are applied once at construction and
 * then kept in sync through property listeners. Frame bytes go straight to the painter.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import javafx.scene.Group
import javafx.scene.Parent
import javafx.scene.image.WritableImage
import kotlin.math.roundToInt

/**
 * Composites the overlay nodes drawn on top of the captured frames: the [CaptionOverlay] on the frame image and the
 * [ShapeLayer] that follows the cursor.
 */
internal class OverlayView(
    private val bounds: Bounds,
    private val cursor: CursorState,
    scale: Double,
    format: FrameSize,
    scaleX: Double,
    scaleY: Double
) : CaptureSurface {

    private val scaleX = scaleX
    private val scaleY = scaleY

    /**
     * Sized from the frame format rather than the bounds, so it matches the frame pixels.
     */
    private val image: WritableImage = WritableImage(format.width, format.height)
    override fun getImage() = image
    val painter: CaptionOverlay = CaptionOverlay(bounds, image, this.scaleX, this.scaleY)

    private val textLayer = ShapeLayer.create(scale)
    private val highlightLayer = CaptionLayer(scale, this.scaleX, this.scaleY)
    /**
     * Later Group children draw on top, so the cursor layer sits above the painted frame.
     */
    private val root: Parent = Group(painter.group, textLayer.node)
    override fun getNode() = root

    init {
        // Change listeners fire only on later changes, so the current cursor state is applied here
        // first.
        moveCursor(cursor.position)
        textLayer.applyStyle(cursor.style)
        textLayer.applyEnabled(cursor.isEnabled)

        cursor.positionProperty().addListener { _, _, point -> moveCursor(point) }
        cursor.styleProperty().addListener { _, _, style -> textLayer.applyStyle(style) }
        cursor.enabledProperty().addListener { _, _, enabled -> textLayer.applyEnabled(enabled) }
    }

    override fun getEncoder(): BitmapOverlay {
        val point = cursor.position
        return highlightLayer.render(cursor.style, cursor.isEnabled)
            .offset(
                ((point.x - bounds.x) * scaleX).roundToInt(),
                ((point.y - bounds.y) * scaleY).roundToInt()
            )
    }

    override fun isCapturing(): Boolean = painter.hasCardCaption

    override fun writeFrame(frameBytes: ByteArray, size: FrameSize) {
        painter.render(frameBytes, size)
    }

    private fun moveCursor(point: Point) {
        // Uses unscaled offsets from the bounds origin, unlike the scaled encoder offset.
        textLayer.node.setLayoutX(point.x - bounds.x)
        textLayer.node.setLayoutY(point.y - bounds.y)
    }
}
