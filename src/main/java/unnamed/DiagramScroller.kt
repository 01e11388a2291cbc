/*
 * Finds the nearest ScrollPane above a DiagramNode and works out the hvalue and vvalue that centre
 * a region, given in model coordinates, within the viewport. Both values are clamped to the scroll
 * range. The change is not set directly: it is handed to the GestureRecorder as a from/to pair
 * with one apply function for both ends. scrollIntoView and scrollBothIntoView share scrollTo, and
 * canShowBoth tells whether two targets fit in the viewport together at the pane's zoom.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import javafx.geometry.BoundingBox
import javafx.geometry.Bounds
import javafx.scene.control.ScrollPane

/**
 * Scrolls a diagram pane so that an element's click point shows, through the scroll pane that
 * holds the pane; while a video session records, [videoPointer] plays the scroll.
 */
class DiagramScroller(private val videoPointer: GestureRecorder) {
    /** Scrolls the diagram element that [resolved] names into view where it is not; true where it scrolled. */
    fun scrollIntoView(resolved: WindowCaptureTarget, address: Address): Boolean {
        val target = resolved.target as? ItemTarget ?: return false
        // An element already visible is left alone, and no gesture is recorded.
        if (target.item.visible) return false
        return scrollTo(target.source, describeAddress(address), pageBounds(target.item))
    }

    /** Whether the viewport of [source] is large enough to show both [a] and [b] at once. */
    fun canShowBoth(source: DiagramNode, a: ClickTarget, b: ClickTarget): Boolean {
        // Without a scroll pane the answer is true.
        val viewport = scrollPaneOf(source)?.viewportBounds ?: return true
        val both = union(pageBounds(a), pageBounds(b))
        // Model sizes are scaled by zoom before the comparison: a 600 by 300 union at zoom 1.5
        // needs a viewport of at least 900 by 450.
        return both.width * source.zoom <= viewport.width && both.height * source.zoom <= viewport.height
    }

    /** Scrolls [source] so that [a] and [b] both show; true where it scrolled. */
    fun scrollBothIntoView(source: DiagramNode, name: String, a: ClickTarget, b: ClickTarget): Boolean =
        scrollTo(source, name, union(pageBounds(a), pageBounds(b)))

    private fun scrollTo(source: DiagramNode, name: String, page: Bounds): Boolean {
        val scrollPane = scrollPaneOf(source) ?: return false
        val viewport = scrollPane.viewportBounds
        // Without content there is no scroll range, so nothing scrolls.
        val content = scrollPane.content?.layoutBounds ?: return false
        // The spare is how far the content exceeds the viewport; zero or less means that axis
        // cannot scroll.
        val spareX = content.width - viewport.width
        val spareY = content.height - viewport.height
        // The region's centre goes from canvas coordinates through the scene into the content's
        // own coordinates, so zoom and any transforms between them count.
        val centre = source.canvas().localToScene(page.centerX, page.centerY).let { scrollPane.content.sceneToLocal(it) }
        fun position(at: Double, view: Double, spare: Double) =
            if (spare <= 0) 0.0 else ((at - view / 2) / spare).coerceIn(0.0, 1.0)
        val to = GestureState(position(centre.x, viewport.width, spareX), position(centre.y, viewport.height, spareY))
        val from = GestureState(scrollPane.hvalue, scrollPane.vvalue)
        // When from and to compare equal, the view is already there, so nothing is recorded and
        // false is answered.
        if (from == to) return false
        // One function serves both ends and sets hvalue and vvalue together.
        val apply = { state: GestureState -> scrollPane.hvalue = state.horizontal; scrollPane.vvalue = state.vertical }
        videoPointer.recordChange("the scroll of $name", from, to, apply, apply)
        return true
    }

    private fun scrollPaneOf(source: DiagramNode): ScrollPane? =
        generateSequence(source.parent) { it.parent }.filterIsInstance<ScrollPane>().firstOrNull()

    private fun pageBounds(item: ClickTarget): Bounds =
        item.modelBounds.let { BoundingBox(it.x, it.y, it.width, it.height) }

    private fun union(a: Bounds, b: Bounds): Bounds {
        val minX = minOf(a.minX, b.minX)
        val minY = minOf(a.minY, b.minY)
        // Example: (0, 0, 10, 10) and (20, 5, 10, 10) give (0, 0, 30, 15).
        return BoundingBox(minX, minY, maxOf(a.maxX, b.maxX) - minX, maxOf(a.maxY, b.maxY) - minY)
    }

    /**
     * Only the target's id names the scroll in the recording.
     */
    private fun describeAddress(address: Address): String = address.target.id
}
