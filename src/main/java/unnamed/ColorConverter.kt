/*
 * Captures a screen rectangle into a caller's ARGB array using JavaFX's Robot, after checking that
 * the image has the expected pixel size.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import javafx.geometry.Rectangle2D
import javafx.scene.image.PixelFormat
import javafx.scene.robot.Robot

/**
 * The slower, supported route of [FallbackScreenCapturer]: reads the screen through the toolkit's
 * public robot, on the application thread.
 */
class ColorConverter : ScreenCaptureStrategy {
    /**
     * The Robot is only created on the first capture, so the first capture must run on the FX
     * application thread.
     */
    private val robot by lazy { Robot() }

    override fun capture(bounds: Bounds, region: CaptureRegion, pixels: IntArray) {
        // With scaleToFit false the image keeps the screen's device pixels, so on a scaled display
        // it can differ from the logical bounds.
        val image = robot.getScreenCapture(null, Rectangle2D(bounds.x, bounds.y, bounds.width, bounds.height), false)
        // A size that does not match is handed to ImageUtil.requireSize instead of being scaled.
        ImageUtil.requireSize(image.width.toInt(), image.height.toInt(), region.width, region.height)
        // Rows are copied with a stride of region.width, so the array must hold at least width
        // times height ints.
        image.pixelReader.getPixels(0, 0, region.width, region.height, PixelFormat.getIntArgbInstance(), pixels, 0, region.width)
    }
}
