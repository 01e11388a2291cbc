/*
 * Lays out a screenshot with explanatory bubbles in a row above and a row below it, and links each
 * anchored bubble to its point on the image by a line ending in a dot. computeLayout is the single
 * source of sizes. It scales the image to fit and asks CalloutLayoutSolver for the horizontal
 * slots of each row. Both the size queries and layoutChildren read its result, so measurement and
 * placement agree. Anchors are percentages of the displayed image, so lines and dots follow the
 * image when the pane is resized. Hovering a bubble gives its line and dot the same hover style
 * class.
 */
package unnamed

import javafx.geometry.Orientation
import javafx.scene.image.Image
import javafx.scene.image.ImageView
import javafx.scene.layout.Region
import javafx.scene.layout.StackPane
import javafx.scene.shape.Line
import kotlin.math.max

/**
 * scale divides the image's pixel size: a 1600×1200 image with scale 2 is laid out as at most
 * 800×600.
 */
class TourCalloutPane(image: Image, scale: Int, private val items: List<CalloutItem>) : Region() {

    private val scaledWidth = image.width / scale
    private val scaledHeight = image.height / scale
    private val imageView = ImageView(image)
    private val imageBox = styled(StackPane(imageView), "tour-image-box")

    /** Each anchored bubble's leader line and dot. */
    private val lineByItem = LinkedHashMap<CalloutItem, Line>()
    /**
     * Keyed by item identity, since CalloutItem does not override equality. Unanchored items have
     * no entry in either map.
     */
    private val dotByItem = LinkedHashMap<CalloutItem, Region>()

    init {
        styleClass += "tour-callouts"
        imageView.isPreserveRatio = true
        imageView.isSmooth = true
        // Child order sets stacking: the image box at the back, then lines and dots, then the
        // bubbles on top, so lines pass under the bubbles.
        children += imageBox
        items.forEachIndexed { index, item ->
            if (item.anchor != null) {
                val line = styled(Line(), "tour-callout-line")
                line.isMouseTransparent = true
                val dot = styled(Region(), "tour-callout-dot")
                // The number is the item's 1-based position among all items, unanchored ones
                // included: with items [unanchored, anchored] the dot is tour-dot-2.
                dot.id = "tour-dot-${index + 1}"
                dot.isMouseTransparent = true
                lineByItem[item] = line
                dotByItem[item] = dot
                children.addAll(line, dot)
            }
        }
        // Hover handlers are installed only after every line and dot exists, because each handler
        // captures the parts present in the maps at that moment.
        items.forEach { item ->
            children += item.region
            installHoverHandlers(item)
        }
    }

    /** The image's height depends on its width, so the pane's height does too. */
    override fun getContentBias(): Orientation = Orientation.HORIZONTAL

    override fun computePrefWidth(height: Double): Double {
        val boxInsets = imageBox.insets
        return snappedLeftInset() + boxInsets.left + scaledWidth + boxInsets.right + snappedRightInset()
    }

    override fun computeMinWidth(height: Double): Double {
        return snappedLeftInset() + CALLOUT_MIN_WIDTH + snappedRightInset()
    }

    override fun computePrefHeight(height: Double): Double {
        // With a horizontal content bias, JavaFX passes a width here despite the parameter's name.
        // A negative value means no width is known, so the preferred width is used instead.
        val width = if (height < 0.0) {
            computePrefWidth(-1.0) - snappedLeftInset() - snappedRightInset()
        } else {
            height - snappedLeftInset() - snappedRightInset()
        }
        return snappedTopInset() + computeLayout(width).totalHeight + snappedBottomInset()
    }

    /**
     * The minimum height equals the preferred height, so the pane is never squeezed below the rows
     * and image it lays out.
     */
    override fun computeMinHeight(height: Double): Double = computePrefHeight(height)

    override fun layoutChildren() {
        val left = snappedLeftInset()
        val top = snappedTopInset()
        // Slots and box offsets are relative to the content area, so left and top are added back
        // when placing children.
        val layout = computeLayout(width - left - snappedRightInset())

        imageView.fitWidth = layout.imageWidth
        imageView.fitHeight = layout.imageHeight
        imageBox.resizeRelocate(left + layout.boxX, top + layout.boxY, layout.boxWidth, layout.boxHeight)
        val image = imageBox.insets
        val contentX = left + layout.boxX + image.left
        val contentY = top + layout.boxY + image.top

        items.forEach { item ->
            val slot = layout.slots.getValue(item)
            val height = layout.heights.getValue(item)
            val belowImage = isBubbleBelow(item)
            // A true result from isBubbleBelow means the upper row, where the bubble's bottom
            // aligns with that row's bottom edge. All other bubbles start at the top of the lower
            // row.
            val bubbleY = if (belowImage) {
                top + layout.aboveRowHeight - height
            } else {
                top + layout.belowRowTop
            }
            item.region.resizeRelocate(left + slot.x, bubbleY, slot.width, height)

            val anchor = item.anchor ?: return@forEach
            // Anchors are percentages of the displayed image: anchor.x 25 on a 440-pixel image
            // lands 110 pixels right of the image's left edge.
            val anchorX = contentX + layout.imageWidth * anchor.x / 100.0
            val anchorY = contentY + layout.imageHeight * anchor.y / 100.0

            val dot = dotByItem.getValue(item)
            val dotWidth = dot.prefWidth(-1.0)
            val dotHeight = dot.prefHeight(-1.0)
            dot.resizeRelocate(anchorX - dotWidth / 2, anchorY - dotHeight / 2, dotWidth, dotHeight)

            val line = lineByItem.getValue(item)
            // The line leaves the bubble at the anchor's x, clamped to stay up to 14 pixels inside
            // the bubble's sides. For a slot from 100 to 300, an anchor at 50 starts the line at
            // 114.
            line.startX = anchorX.coerceIn(
                left + slot.x + minOf(14.0, slot.width / 2),
                left + slot.right - minOf(14.0, slot.width / 2),
            )
            // The line starts at the bubble edge facing the image: the bottom of an upper-row
            // bubble, or the top of a lower-row one.
            line.startY = if (belowImage) bubbleY + height else bubbleY
            line.endX = anchorX
            line.endY = anchorY
        }
    }

    private fun computeLayout(width: Double): CalloutLayout {
        val boxInsets = imageBox.insets
        val boxHPadding = boxInsets.left + boxInsets.right
        val boxVPadding = boxInsets.top + boxInsets.bottom

        // No wider than the scaled image, at least the minimum width where the image allows it,
        // and no taller than IMAGE_MAX_HEIGHT.
        val imageWidth = minOf(
            scaledWidth,
            maxOf(width - boxHPadding, CALLOUT_MIN_WIDTH),
            IMAGE_MAX_HEIGHT * scaledWidth / scaledHeight,
        )
        // Height keeps the scaled aspect ratio. Example with an 800×600 scaled image, width 500
        // and 10-pixel box insets on each side: imageWidth = min(800, 480, 440) = 440, imageHeight
        // = 330, boxWidth = 460, boxHeight = 350, boxX = 20.
        val imageHeight = imageWidth * scaledHeight / scaledWidth
        val boxWidth = imageWidth + boxHPadding
        val boxHeight = imageHeight + boxVPadding
        val boxX = maxOf((width - boxWidth) / 2, 0.0)
        // Bubble rows span the whole available width, or the box's width if that is larger.
        val rowWidth = max(width, boxWidth)

        val slots = LinkedHashMap<CalloutItem, SlotBounds>()
        val heights = LinkedHashMap<CalloutItem, Double>()
        // Items split into the upper row (true) and the lower row (false), and every item falls
        // into exactly one, so every item gets a slot and a height for layoutChildren.
        val rows = items.groupBy { isBubbleBelow(it) }
        var aboveHeight = 0.0
        var belowHeight = 0.0
        listOf(true, false).forEach { below ->
            val rowItems = rows[below].orEmpty()
            // An unanchored bubble asks to be centred at the row's right edge, and an anchored one
            // at its anchor's x in content coordinates.
            val idealCenters = rowItems.map { item ->
                val anchor = item.anchor
                if (anchor == null) rowWidth else boxX + boxInsets.left + imageWidth * anchor.x / 100.0
            }
            // Preferred widths are capped at CALLOUT_MAX_WIDTH, and the returned slots are read
            // back by each item's position in its row.
            val rowSlots = CalloutLayoutSolver.solve(
                idealCenters,
                rowItems.map { it.region.prefWidth(-1.0).coerceAtMost(CALLOUT_MAX_WIDTH) },
                rowWidth,
                CALLOUT_GAP,
            )
            var rowHeight = 0.0
            rowItems.forEachIndexed { index, item ->
                val slot = rowSlots[index]
                // Each bubble's height is measured at its slot width, and the row is as tall as
                // its tallest bubble; an empty row stays at 0.
                val height = item.region.prefHeight(slot.width)
                slots[item] = slot
                heights[item] = height
                rowHeight = max(rowHeight, height)
            }
            if (below) {
                aboveHeight = rowHeight
            } else {
                belowHeight = rowHeight
            }
        }

        // LEADER_GAP leaves room for the lines between the rows and the image. Continuing the
        // example with rows of 60 and 40: boxY = 78, belowRowTop = 78 + 350 + 18 = 446,
        // totalHeight = 486. With an empty lower row the total would end at the box, at 428.
        val boxY = if (aboveHeight > 0.0) aboveHeight + LEADER_GAP else 0.0
        val belowRowTop = boxY + boxHeight + LEADER_GAP
        val totalHeight = when {
            belowHeight > 0.0 -> belowRowTop + belowHeight
            else -> boxY + boxHeight
        }
        return CalloutLayout(
            imageWidth = imageWidth,
            imageHeight = imageHeight,
            boxX = boxX,
            boxY = boxY,
            boxWidth = boxWidth,
            boxHeight = boxHeight,
            aboveRowHeight = aboveHeight,
            belowRowTop = belowRowTop,
            totalHeight = totalHeight,
            slots = slots,
            heights = heights,
        )
    }

    /**
     * True when the bubble's anchor lies in the upper half of the image; such bubbles go in the
     * row above the image. Unanchored bubbles and those anchored lower go in the row below it.
     */
    private fun isBubbleBelow(item: CalloutItem): Boolean {
        val anchor = item.anchor ?: return false
        return anchor.y < 50.0
    }

    private fun installHoverHandlers(item: CalloutItem) {
        // listOfNotNull drops the line and dot that an unanchored bubble does not have.
        val itemParts = listOfNotNull(item.region, lineByItem[item], dotByItem[item])
        item.region.setOnMouseEntered { itemParts.forEach { part -> part.styleClass.add("hover") } }
        item.region.setOnMouseExited { itemParts.forEach { part -> part.styleClass.remove("hover") } }
    }

    companion object {
        private const val CALLOUT_GAP = 12.0
        private const val CALLOUT_MIN_WIDTH = 200.0
        private const val CALLOUT_MAX_WIDTH = 300.0
        private const val LEADER_GAP = 18.0
        private const val IMAGE_MAX_HEIGHT = 330.0
    }
}
