package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

public interface ScreenCapturer {

    /** The current screen as a capture source. */
    public fun currentScreen(): CaptureSource

    /** Reads the screen region [bounds]. */
    public fun capture(bounds: Bounds): CaptureResult

    /**
     * Reads [bounds] into [dstArgb], after checking that the captured region is exactly
     * [width] x [height].
     */
    public fun captureInto(bounds: Bounds, width: Int, height: Int, dstArgb: ByteArray) {
        val result = capture(bounds)
        // The size is checked first. Exactly width x height pixels are converted, because the
        // result's array can hold more than that.
        ImageUtil.requireSize(result.width, result.height, width, height)
        PixelConverter.convert(result.pixels, width * height, dstArgb)
    }
}
