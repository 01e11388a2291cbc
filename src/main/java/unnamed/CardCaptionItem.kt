package unnamed

// A card that covers the whole frame with the blurred page and the caption text.
internal class CardCaptionItem(
    private val owner: CaptionOverlay,
    private val node: javafx.scene.Node,
) : Surface {
    override fun node() = node
    /**
     * The title and text are fixed when the item is created; later events change only its opacity.
     */
    override fun handleInput(event: InputEvent2) { node.opacity = event.opacity }

    override fun write(bytes: ByteArray, size: FrameSize) {
        // Taken anew on every frame, with the overlay's shared snapshotter.
        owner.renderNode(node, size, owner.frameRenderer)
            ?.drawOntoWithOpacity(bytes, size, node.opacity)
    }
}
