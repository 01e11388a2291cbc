package unnamed

// Draws a fixed node, pictured once and faded by its opacity.
internal class StaticNodeItem(owner: CaptionOverlay, private val node: javafx.scene.Node) : Surface {
    override fun node() = node
    private val renderCache = RenderCache(owner)

    /**
     * Only opacity changes after creation, so the single cached picture serves every frame.
     */
    override fun handleInput(event: InputEvent2) { node.opacity = event.opacity }

    override fun write(bytes: ByteArray, size: FrameSize) {
        renderCache.render(node, node.opacity, bytes, size)
    }
}
