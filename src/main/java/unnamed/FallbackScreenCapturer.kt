package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import org.apache.logging.log4j.LogManager

/**
 * Reads the desktop through the toolkit's own capture where it is reachable (the fast route; see
 * [ScreenRobotCapturer]) and through the slower supported capture where it is not. Once the fast
 * route has been refused, every later capture takes the slow one.
 */
public class FallbackScreenCapturer(
    private val screenProvider: () -> ScreenGeometry,
    private val fastCapturer: ScreenCaptureStrategy,
    private val slowCapturer: ScreenCaptureStrategy,
) : ScreenCapturer {

    /**
     * One buffer is shared by all captures and only ever grows. A result's array can be longer
     * than width x height, and the next capture overwrites it.
     */
    private var pixelBuffer = IntArray(0)

    /** Why the fast route was refused, once it has been. */
    private var fastFailure: RobotException? = null

    override fun currentScreen(): CaptureSource {
        val screen = screenProvider()
        return CaptureSource(screen.bounds, screen.outputScaleX, screen.outputScaleY, CaptureOrigin.DESKTOP)
    }

    override fun capture(bounds: Bounds): CaptureResult {
        val source = currentScreen()
        val normalized = BoundsNormalizer.roundOut(bounds)
        // The check runs on the normalized bounds, so the check and the region see the same
        // rectangle.
        source.requireInside(normalized, "the region to capture")

        val region = source.toPixelRect(normalized)
        val pixels = ensureBuffer(region)
        captureWithFallback(normalized, region, pixels)
        return CaptureResult(pixels, region.width, region.height, normalized, source)
    }

    private fun ensureBuffer(region: CaptureRegion): IntArray {
        // A 1920 x 1080 region needs 2,073,600 ints.
        val needed = region.width * region.height
        if (pixelBuffer.size < needed) {
            pixelBuffer = IntArray(needed)
        }
        return pixelBuffer
    }

    /**
     * The route is chosen once: the first capture tries the fast one and, when the platform
     * refuses it, remembers why and captures that frame the supported way. Every later frame
     * goes straight to the supported route, without a second reflective attempt.
     */
    private fun captureWithFallback(bounds: Bounds, region: CaptureRegion, pixels: IntArray) {
        // Null until the fast route is refused. After that, this block is skipped for good.
        if (fastFailure == null) {
            try {
                fastCapturer.capture(bounds, region, pixels)
                return
            } catch (rejection: RobotException) {
                fastFailure = rejection
                logger.info { "the screen is read through the slower supported robot from now on: ${rejection.message}" }
            } catch (mismatch: RuntimeException) {
                throw toFailure(mismatch)
            }
        }
        try {
            slowCapturer.capture(bounds, region, pixels)
        } catch (mismatch: RuntimeException) {
            throw toFailure(mismatch)
        }
    }

    private fun toFailure(mismatch: RuntimeException): ToolCallException =
        ToolErrors.failure(
            "the screen could not be read: ${ClassNames.nameOf(mismatch.javaClass)}${fallbackNote()}",
        )

    private fun fallbackNote(): String {
        // The note stays empty until the fast route has been refused.
        val rejection = fastFailure ?: return ""
        val option = rejection.launchOption?.let { ", which the launch option $it grants" } ?: ""
        return ". The faster route was unavailable too (${rejection.message})$option"
    }

    private companion object {
        /**
         * Created on first use.
         */
        private val logger by lazy { AppLog(LogManager.getLogger(loggerTarget(Companion::class.java))) }
    }
}
