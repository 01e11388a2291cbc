package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

/**
 * A frame whose bytes come from [source] and are passed to [sink] with [bounds] before they are handed out.
 */
class CompositeFrame(
    private val bounds: Bounds,
    val size: FrameSize,
    private val source: FrameBuffer,
    private val sink: ScreenCapturer
) : ImageData {

    /**
     * Every read fetches the source again and passes the bytes to the sink. When the source has
     * none, the sink is skipped.
     */
    override fun getBytes() = source.claim()?.also { bs ->
        sink.captureInto(bounds, size.width, size.height, bs)
    }
}
