package unnamed

// Keeps a node's picture, taken once at full opacity, instead
// of taking it anew each frame.
internal class RenderCache(private val owner: CaptionOverlay) {
    /**
     * A separate flag means a null capture is also remembered and is not tried again on every
     * frame.
     */
    private var initialized = false
    private var cachedRender: BitmapOverlay? = null

    // Takes the picture on first use, then draws it at the given opacity.
    fun render(node: javafx.scene.Node, opacity: Double, bytes: ByteArray, size: FrameSize) {
        if (!initialized) {
            // Uses a snapshotter of its own rather than the overlay's shared one.
            cachedRender = owner.renderNode(node, size, NodeSnapshotter(owner.width, owner.height))
            initialized = true
        }
        cachedRender?.drawOntoWithOpacity(bytes, size, opacity)
    }

    // Forgets the picture, so the next render takes it anew.
    fun reset() {
        initialized = false
        cachedRender = null
    }
}
