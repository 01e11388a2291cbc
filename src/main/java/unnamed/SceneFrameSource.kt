/*
 * Builds frames from a screen region with an overlay on top. getBytes reads the screen into a
 * pooled BGRA buffer, copies it into the overlay's image while the overlay is capturing, then has
 * the overlay state and its encoder, when present, draw onto the bytes. getImage instead snapshots
 * a private scene that stacks the screen image under the overlay node.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import javafx.scene.Group
import javafx.scene.Scene
import javafx.scene.image.ImageView
import javafx.scene.image.PixelFormat
import javafx.scene.image.WritableImage
import javafx.scene.transform.Transform

internal class SceneFrameSource(
    private val bounds: Bounds,
    val size: FrameSize,
    private val source: FrameBuffer,
    private val screenReader: ScreenCapturer,
    private val overlayState: CaptureSurface,
    scaleX: Double,
    scaleY: Double,
) : CompositeFrameSource {
    private val scene: Scene

    init {
        // The overlay's image and every frame must be the same size, because pixels are copied
        // between them whole.
        require(overlayState.image.width.toInt() == size.width && overlayState.image.height.toInt() == size.height) {
            "the overlay reads the screen into an image of ${overlayState.image.width.toInt()}x${overlayState.image.height.toInt()}, where a frame is ${size.width}x${size.height}"
        }
        // Scales the overlay node from its layout coordinates to frame pixels.
        overlayState.node.transforms.add(Transform.scale(scaleX, scaleY))
        scene = Scene(Group(ImageView(overlayState.image), overlayState.node), size.width.toDouble(), size.height.toDouble())
    }

    override fun getBytes(): ByteArray? {
        val frame = source.claim() ?: return null
        screenReader.captureInto(bounds, size.width, size.height, frame)
        if (overlayState.isCapturing) {
            overlayState.image.pixelWriter.setPixels(0, 0, size.width, size.height, PixelFormat.getByteBgraInstance(), frame, 0, size.width * PIXEL)
        }
        overlayState.writeFrame(frame, size)
        overlayState.encoder?.drawOnto(frame, size)
        return frame
    }

    override fun getImage(): WritableImage {
        val screen = screenReader.capture(bounds)
        ImageUtil.requireSize(screen.width, screen.height, size.width, size.height)
        // The screen comes back as int ARGB, one int per pixel, so the stride here is the width
        // rather than width times four.
        overlayState.image.pixelWriter.setPixels(0, 0, size.width, size.height, PixelFormat.getIntArgbInstance(), screen.pixels, 0, size.width)
        return scene.snapshot(WritableImage(size.width, size.height))
    }


    private companion object {
        const val PIXEL = 4
    }
}
