/*
 * Renders one node into pooled BGRA frames: each grab claims a buffer, lays out the scene,
 * snapshots the node scaled to the frame size on a white fill, and copies the pixels into that
 * buffer.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.SnapshotParameters
import javafx.scene.image.PixelFormat
import javafx.scene.image.WritableImage
import javafx.scene.paint.Color
import javafx.scene.transform.Transform

internal class NodeFrameGrabber(
    private val node: Node,
    val size: FrameSize,
    private val source: FrameBuffer,
) : ImageData {
    private val buffer = WritableImage(size.width, size.height)
    private val params = SnapshotParameters().apply { fill = Color.WHITE }
    private val pixelFormat = PixelFormat.getByteBgraInstance()

    override fun getBytes(): ByteArray? {
        // With no free buffer in the pool there is no frame, and the caller gets null.
        val frame = source.claim() ?: return null
        layoutScene()
        params.transform = computeTransform()
        node.snapshot(params, buffer)
        // Row stride is the width times four bytes, one BGRA pixel each.
        buffer.pixelReader.getPixels(0, 0, size.width, size.height, pixelFormat, frame, 0, size.width * PIXEL)
        return frame
    }

    /**
     * Applies CSS and layout to the whole scene first so the snapshot shows it current; a node
     * outside any scene is snapshotted as it is.
     */
    private fun layoutScene() {
        val root = node.scene?.root ?: return
        root.applyCss()
        root.layout()
    }

    // Scales the node's own size to the frame size; none when they already agree.
    private fun computeTransform(): Transform? {
        val naturalSize = SnapshotSizer.sizeOf(node) ?: return null
        if (naturalSize == size) return null
        return Transform.scale(size.width.toDouble() / naturalSize.width, size.height.toDouble() / naturalSize.height)
    }

    private companion object {
        const val PIXEL = 4
    }
}
