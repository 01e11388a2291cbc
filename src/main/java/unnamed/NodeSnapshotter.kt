package unnamed

import javafx.geometry.Rectangle2D
import javafx.scene.Node
import javafx.scene.SnapshotParameters
import javafx.scene.image.PixelFormat
import javafx.scene.image.WritableImage
import javafx.scene.paint.Color
import javafx.scene.transform.Transform
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Renders one [Node] to a [BitmapOverlay], kept ready for the next frame.
 *
 * A [SnapshotParameters] is filled once for the settings that never change between frames, a
 * [WritableImage] buffer of the right size is reused while it fits, and the pixels read back out
 * into a [ByteArray] kept the same way. The returned [BitmapOverlay] therefore points at that
 * buffer: read it before the next [captureRegion] call, and do not keep it.
 *
 * Must be called on the JavaFX application thread.
 */
internal class NodeSnapshotter(scaleX: Double, scaleY: Double) {
    /**
     * The bounds and the snapshot both go through this one transform, so they agree.
     */
    private val transform = Transform.scale(scaleX, scaleY)
    private val params = SnapshotParameters()
    /**
     * Premultiplied BGRA, the layout BitmapOverlay blends.
     */
    private val pixelFormat = PixelFormat.getByteBgraPreInstance()
    private var cachedImage: WritableImage? = null
    private var buffer = ByteArray(0)

    init {
        // Transparent fill, so every pixel outside the node has alpha 0.
        params.fill = Color.TRANSPARENT
        params.transform = transform
    }

    /**
     * Renders [node], cropped to the part of it that falls inside a [clip]-sized frame when a
     * [clip] is given. Returns `null` when nothing of the node is left to render.
     */
    fun captureRegion(node: Node, clip: FrameSize?): BitmapOverlay? {
        // The bounds go through the same scale the snapshot renders with, so the viewport and
        // the returned offset are in frame pixels.
        val inFrame = transform.transform(node.boundsInParent)
        if (inFrame.isEmpty) return null
        // Rounded outward; minX 2.4 and maxX 7.6 give columns 2 to 8, a width of 6.
        var left = floor(inFrame.minX).toInt()
        var top = floor(inFrame.minY).toInt()
        var right = ceil(inFrame.maxX).toInt()
        var bottom = ceil(inFrame.maxY).toInt()
        // Without a clip, the offset may be negative or run past the frame; BitmapOverlay clips
        // when drawing.
        if (clip != null) {
            left = maxOf(left, 0)
            top = maxOf(top, 0)
            right = minOf(right, clip.width)
            bottom = minOf(bottom, clip.height)
        }
        val width = right - left
        val height = bottom - top
        if (width <= 0 || height <= 0) return null

        // The viewport is in transformed coordinates, that is, frame pixels.
        params.viewport = Rectangle2D(left.toDouble(), top.toDouble(), width.toDouble(), height.toDouble())
        // The cached image is reused only at exactly this size; otherwise snapshot gets null and
        // allocates a new one.
        val image = node.snapshot(params, cachedImage?.takeIf { it.width.toInt() == width && it.height.toInt() == height })
        cachedImage = image

        val neededBytes = width * height * PIXEL
        // The buffer only grows, so it may be longer than this bitmap needs.
        if (buffer.size < neededBytes) buffer = ByteArray(neededBytes)
        image.pixelReader.getPixels(0, 0, width, height, pixelFormat, buffer, 0, width * PIXEL)
        return BitmapOverlay(buffer, width, height, left, top)
    }

    private companion object {
        const val PIXEL = 4
    }
}
