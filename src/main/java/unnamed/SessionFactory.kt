package unnamed

/**
 * Builds the capture scene of a recording session: the [OverlayView] and the [SceneFrameSource] drawing it.
 */
object SessionFactory {

    /** Builds the overlay scene of the session described by [config] and the frame source that draws it. */
    fun createSession(config: SessionConfig, capturer: ScreenCapturer): OverlayFrameSource {
        // The view is built first because the frame source draws it as its surface and
        // OverlayFrameSource takes its painter.
        val view = OverlayView(
            bounds = config.bounds,
            cursor = config.cursor,
            scale = config.scale,
            format = config.format,
            scaleX = config.media.outputScaleX,
            scaleY = config.media.outputScaleY
        )
        // The frame source gets the same media scale factors as the view, so captured frames and
        // overlays line up.
        val frameSource: CompositeFrameSource = SceneFrameSource(
            bounds = config.bounds, size = config.format, source = config.sink, screenReader = capturer, overlayState = view,
            scaleX = config.media.outputScaleX,
            scaleY = config.media.outputScaleY
        )
        return OverlayFrameSource(frameSource, config.timeline, view.painter)
    }
}
