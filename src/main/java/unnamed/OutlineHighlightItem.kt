/*
 * Draws an outline around an area by compositing two pictures, a blurred shadow and then a crisp
 * outline. Each picture is taken once and drawn again on each frame at the current opacity.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

// An outline around an area, with a glow.
internal class OutlineHighlightItem(owner: CaptionOverlay, bounds: Bounds) : Surface {
    private val mainNode = owner.createGlow(bounds)
    private val shadowNode = owner.createShadow(bounds)
    private val outlineNode = owner.createOutline(bounds)

    private val shadowCache = RenderCache(owner)
    private val outlineCache = RenderCache(owner)

    /**
     * The glow node stays in the scene and carries the opacity. The frames themselves are drawn
     * from the shadow and outline nodes, not from it.
     */
    private val node: javafx.scene.Node = mainNode
    override fun node() = node

    override fun handleInput(event: InputEvent2) {
        node.opacity = event.opacity
    }

    override fun write(bytes: ByteArray, size: FrameSize) {
        // The shadow first, then the outline over it.
        shadowCache.render(shadowNode, node.opacity, bytes, size)
        outlineCache.render(outlineNode, node.opacity, bytes, size)
    }
}
