/*
 * Keeps one drawing item per effect id and draws them into frame buffers. Each frame, updateItems
 * is called first: it reuses the item for an id that is still present, makes one for a new id, and
 * passes each effect to its item. The group's children then follow the order of the events. render
 * comes after that, and each item writes its picture into the same byte buffer in that order. The
 * items share the snapshotter, the rasterizer and the node builders below, which place shapes in
 * coordinates local to bounds.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle
import com.alravia.dbschema.ai.mcp.puppet.video.HighlightStyle
import javafx.scene.Group
import javafx.scene.Node
import javafx.scene.effect.BlurType
import javafx.scene.effect.ColorAdjust
import javafx.scene.effect.DropShadow
import javafx.scene.effect.GaussianBlur
import javafx.scene.effect.Shadow
import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.paint.Color
import javafx.scene.shape.Rectangle
import javafx.scene.shape.Shape
import javafx.scene.text.Font
import javafx.scene.text.FontWeight
import javafx.scene.text.Text
import javafx.scene.text.TextAlignment
import javafx.scene.text.TextBoundsType

// Draws the captions, highlights and other effects over a captured page, and
// holds the item that draws each one.
class CaptionOverlay(
    internal val bounds: Bounds,
    private val image: Image,
    internal val width: Double,
    internal val height: Double,
) {
    val group: Group = Group()
    private val itemsByKey = mutableMapOf<Long, Surface>()
    private var items: List<Surface> = emptyList()
    internal val frameRenderer = NodeSnapshotter(width, height)
    internal val blurRenderer = ShapeRasterizer(width, height)
    private var cardCaptionActive = false
    val hasCardCaption: Boolean get() = cardCaptionActive
    private var renderCount = 0

    fun updateItems(events: List<InputEvent2>) {
        // True when any effect in this update is a card caption, and false again as soon as none
        // is.
        cardCaptionActive = events.any { (it as? CaptionEffect)?.style == CaptionStyle.CARD }
        // Items whose id is missing from this update are dropped, so an id that comes back later
        // gets a fresh item. An id that appears twice maps to one item, which gets each of its
        // events in turn.
        itemsByKey.keys.retainAll(events.map(InputEvent2::id).toSet())
        items = events.map { effect ->
            itemsByKey.getOrPut(effect.id) { createItem(effect) }.also { it.handleInput(effect) }
        }
        val nodes = items.map(Surface::node)
        // The scene graph is only touched when the node list has actually changed.
        if (group.children != nodes) group.children.setAll(nodes)
    }

    fun render(bytes: ByteArray, size: FrameSize) { for (item in items) item.write(bytes, size) }

    // Picks the item kind that draws the given effect.
    private fun createItem(event: InputEvent2): Surface = when (event) {
        is PointHighlight -> RippleItem(this)
        is TextEntry -> KeyBadgeItem(this)
        is HighlightedArea -> when (event.style) {
            HighlightStyle.OUTLINE -> OutlineHighlightItem(this, event.bounds)
            HighlightStyle.DIM_OTHERS -> StaticNodeItem(this, createDimMask(event.bounds))
        }
        is CaptionEffect -> when (event.style) {
            // A bar caption with null text throws an IllegalStateException here.
            CaptionStyle.BAR -> StaticNodeItem(
                this, createBarCaption(checkNotNull(event.text) { "a bar caption came with no text, and a bar shows its text" })
            )
            CaptionStyle.CARD -> CardCaptionItem(this, createCardCaption(event.title, event.text))
        }
    }

    // Captures the node at full opacity; the item's opacity is applied when the picture is drawn.
    internal fun renderNode(node: Node, size: FrameSize, snapshotter: NodeSnapshotter): BitmapOverlay? {
        // The opacity is put back in the finally block, so the node keeps its faded value even if
        // the capture throws.
        val finalOpacity = node.opacity
        node.opacity = 1.0
        return try {
            renderCount++
            snapshotter.captureRegion(node, size)
        } finally {
            node.opacity = finalOpacity
        }
    }

    // Moves page coordinates into the overlay's own, whose origin is the top left of bounds.
    private fun Bounds.toLocal(): Bounds = Bounds(x - bounds.x, y - bounds.y, width, height)

    /**
     * The outline plus a Gaussian drop shadow with radius 10 and no offset, which makes an even
     * glow on every side.
     */
    internal fun createGlow(bounds: Bounds): javafx.scene.Node = createOutline(bounds).apply {
        effect = DropShadow(BlurType.GAUSSIAN, accentColor, 10.0, 0.0, 0.0, 0.0)
    }

    // A rounded outline a little outside the given area.
    internal fun createOutline(bounds: Bounds): Shape {
        val local = bounds.toLocal()
        // Example: an area at local (10, 20) that is 100 by 50 gives a rectangle at (6, 16) that
        // is 108 by 58, a margin of 4 on each side.
        return Rectangle(local.x - 4.0, local.y - 4.0, local.width + 8.0, local.height + 8.0).apply {
            arcWidth = 8.0
            arcHeight = 8.0
            fill = Color.TRANSPARENT
            stroke = accentColor
            strokeWidth = 2.0
        }
    }

    // The outline with a blurred shadow in the accent color.
    internal fun createShadow(bounds: Bounds): javafx.scene.Node = createOutline(bounds).apply {
        effect = Shadow(BlurType.GAUSSIAN, accentColor, 10.0)
    }

    /**
     * The whole overlay area minus the highlighted area, filled with black at 45% alpha, so only
     * the area itself stays undimmed.
     */
    private fun createDimMask(bounds: Bounds): javafx.scene.Node {
        val local = bounds.toLocal()
        return Shape.subtract(
            Rectangle(0.0, 0.0, this@CaptionOverlay.bounds.width, this@CaptionOverlay.bounds.height),
            Rectangle(local.x, local.y, local.width, local.height),
        ).apply { fill = Color.rgb(0, 0, 0, 0.45) }
    }

    // A bold pill centred near the bottom edge.
    internal fun createTitleBadge(text: String): javafx.scene.Node {
        val label = createText(text, 22.0, FontWeight.BOLD)
        // The 32 is 16 of padding on each side, matching the text offset that createBackdrop uses.
        val width = label.layoutBounds.width + 32.0
        return createBackdrop(label, width).apply {
            layoutX = (this@CaptionOverlay.bounds.width - width) / 2
            // Puts the bottom of the pill 24 above the bottom edge.
            layoutY = this@CaptionOverlay.bounds.height - 24.0 - layoutBounds.height
        }
    }

    // A caption bar in the lower part of the frame, wrapped when wider than most of it.
    internal fun createBarCaption(text: String): javafx.scene.Node {
        val label = createText(text, 20.0, FontWeight.NORMAL)
        // Example: a width of 1000 gives a maxWidth of 668 for the text, so the whole bar is at
        // most 700 wide.
        val maxWidth = bounds.width * 0.7 - 32.0
        if (label.layoutBounds.width > maxWidth) {
            label.wrappingWidth = maxWidth
            label.textAlignment = TextAlignment.CENTER
        }
        // minOf caps the text width at maxWidth, even if the wrapped text still measures wider.
        val width = minOf(label.layoutBounds.width, maxWidth) + 32.0
        return createBackdrop(label, width).apply {
            layoutX = (bounds.width - width) / 2
            // The bottom of the bar sits at five sixths of the height.
            layoutY = bounds.height * (5.0 / 6.0) - layoutBounds.height
        }
    }

    // A full-frame card: the blurred, darkened page with the title and subtitle centred over it.
    internal fun createCardCaption(title: String?, subtitle: String?): javafx.scene.Node {
        val blurredPage = ImageView(image).apply {
            fitWidth = bounds.width
            fitHeight = bounds.height
            // The page is blurred with radius 12, then its brightness is lowered by 0.45.
            effect = ColorAdjust(0.0, 0.0, -0.45, 0.0).apply { input = GaussianBlur(12.0) }
        }
        val maxWidth = bounds.width * 0.7
        val texts = listOfNotNull(
            title?.let { createText(it, 36.0, FontWeight.BOLD) },
            subtitle?.let { createText(it, 22.0, FontWeight.NORMAL) },
        )
        texts.forEach { text ->
            text.wrappingWidth = maxWidth
            text.textAlignment = TextAlignment.CENTER
        }
        val gap = 16.0
        // Example: a title 44 high and a subtitle 28 high, with one gap of 16, give 88. On a
        // height of 720, y starts at 316 and the subtitle starts at 376.
        val totalHeight = texts.sumOf { it.layoutBounds.height } + gap * (texts.size - 1)
        var y = (bounds.height - totalHeight) / 2
        texts.forEach { text ->
            text.layoutX = (bounds.width - maxWidth) / 2
            // Subtracting minY lines up the top of each text's bounds with y.
            text.layoutY = y - text.layoutBounds.minY
            y += text.layoutBounds.height + gap
        }
        return Group(listOf(blurredPage) + texts)
    }

    private fun createText(text: String, size: Double, style: FontWeight): Text =
        Text(text).apply {
            font = Font.font(Font.getDefault().family, style, size)
            fill = Color.WHITE
            // Logical bounds measure by the font's line metrics rather than the actual glyphs, so
            // heights don't shift with the letters used.
            boundsType = TextBoundsType.LOGICAL
        }

    private fun createBackdrop(text: Text, width: Double): Group {
        val height = text.layoutBounds.height + 16.0
        val background = Rectangle(width, height, cardBackground).apply {
            // An arc equal to the height makes both ends fully round.
            arcWidth = height
            arcHeight = height
        }
        // Moves the top left of the text's bounds to (16, 8) inside the backdrop.
        text.layoutX = 16.0 - text.layoutBounds.minX
        text.layoutY = 8.0 - text.layoutBounds.minY
        // Clips the text to the backdrop's area.
        text.clip = Rectangle(text.layoutBounds.minX - 16.0, text.layoutBounds.minY - 8.0, width, height)
        return Group(background, text)
    }

    companion object {
        /**
         * Shared by the outline, glow, shadow and ripple.
         */
        val accentColor: Color = Color.web("#809dcd")
        private val cardBackground: Color = Color.rgb(24, 24, 24, 0.85)
    }
}
