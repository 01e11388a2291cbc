/*
 * Resolves diagram elements on one pane into click targets for a pointer action. A target is found
 * with hitAt or relationsAt, then turned by targetFor into screen bounds and a click point.
 * targetFor also decides whether the point is visible and reachable. The pressObstruction table,
 * where given, overrides the pane's own hit inside its rectangle. The zoom notes are computed
 * once, at construction, from the zoom at that moment, so they do not follow a later zoom change.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.diagram.DiagramElementKind
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.Relation
import com.alravia.dbschema.diagram.model.TreeUnit
import javafx.geometry.BoundingBox
import javafx.geometry.Point2D
import javafx.scene.control.ScrollPane

/**
 * One resolution on the diagram pane [domNode]: its drawing, its hits, and the conversion of page
 * bounds to screen bounds. With [pressObstruction], that table is taken to be in front.
 */
class ResolveContext(val domNode: DiagramNode, private val pressObstruction: Depict?) {
    val pane: DiagramNode get() = domNode
    val drawing = domNode.drawing
    val depicts: List<Depict> get() = drawing.depicts
    /**
     * Always reports every relation as routed; it is copied into each ClickTarget this context
     * builds.
     */
    val routingState: RoutingState = RoutingState.ConnectedAll

    /** Set where the zoom draws rows too small to click. */
    val unreachableColumnNote: String? = smallNote("a column row")

    /** Set where the zoom draws lines too close together to click. */
    val unreachableRelationNote: String? = smallNote("a relation line's grid cell")

    /**
     * Returns null once a unit of the diagram covers at least MIN_PIXELS screen pixels at the
     * current zoom. Otherwise it returns the message that targetFor passes on as the reason a
     * target is unreachable.
     */
    private fun smallNote(what: String): String? {
        val pixels = Metrics.UNIT * domNode.zoom
        return if (pixels >= MIN_PIXELS) null
        else "at zoom ${domNode.zoom} $what is drawn $pixels pixels high, too small to click; zoom in first"
    }

    /**
     * Starts from the pane's own hit and replaces it only when the point lies within the front
     * table's rectangle and the pane hit some other depict.
     */
    fun hitAt(point: Point2D): PaneHit {
        val hit = domNode.hitAt(point.x, point.y)
        // With no obstruction, the pane's hit stands as it is.
        val front = pressObstruction ?: return hit
        val p = front.position
        // The rectangle is half-open: a point on the right or bottom edge counts as outside.
        val inFront = point.x >= p.x && point.x < p.x + p.width && point.y >= p.y && point.y < p.y + p.height
        // The substitute hit names the front table's entity with no column.
        return if (inFront && hit.depict !== front) PaneHit(front.entity, null, front) else hit
    }

    /** The relations whose lines pass within a unit of [point]. */
    fun relationsAt(point: Point2D): List<Relation> = drawing.routing.lines().filter { relation ->
        val path = LinePath().also { drawing.routing.drawInto(relation, it, false) }
        (0..20).any { path.pointAt(it / 20.0).distance(point) <= Metrics.UNIT }
    }

    /**
     * Builds the click target from the item's canvas-local bounds and click point. A target is
     * visible only when its bounds map to the screen and the click point lies on the pane's screen
     * area, and, inside a ScrollPane, within its viewport. A note on the click point makes the
     * target unreachable and is reported before any scrolled-out reason.
     */
    fun targetFor(
        elementKind: DiagramElementKind,
        target: TreeUnit,
        itemBounds: BoundsSource,
        clickPoint: ClickPoint,
    ): ClickTarget {
        val canvas = domNode.canvas()
        // localToScreen yields null when the canvas is not in a shown window; the target then gets
        // zero bounds and isOnCanvas false.
        val screen = canvas.localToScreen(BoundingBox(itemBounds.x, itemBounds.y, itemBounds.width, itemBounds.height))
        val paneOnScreen = domNode.localToScreen(domNode.layoutBounds)
        // Within a scroll pane, only the part of the pane its viewport shows is on screen.
        val viewport = generateSequence(domNode.parent) { it.parent }.filterIsInstance<ScrollPane>().firstOrNull()
            ?.lookup(".viewport")?.let { it.localToScreen(it.layoutBounds) }
        val point = canvas.localToScreen(clickPoint.point)
        // With no enclosing ScrollPane or no viewport found, the viewport check is skipped: the
        // null comparison is not false.
        val visible = screen != null && paneOnScreen != null && paneOnScreen.contains(point) && viewport?.contains(point) != false
        return ClickTarget(
            kind = elementKind,
            element = target,
            description = "${elementKind.name.lowercase()} \"${target.name}\"",
            modelBounds = itemBounds,
            bounds = screen?.let { Bounds(it.minX, it.minY, it.width, it.height) } ?: Bounds(0.0, 0.0, 0.0, 0.0),
            point = canvas.localToScreen(clickPoint.point) ?: clickPoint.point,
            visible = visible,
            isReachable = clickPoint.note == null,
            reason = clickPoint.note ?: if (visible) null else "it is scrolled out of the pane's view; scroll it into view first",
            selected = domNode.selected().elements.any { it === target },
            highlighted = false,
            zoom = domNode.zoom,
            routing = routingState,
            isOnCanvas = screen != null,
        )
    }

    private companion object {
        /**
         * The smallest on-screen height, in pixels, at which a row or line cell still counts as
         * clickable.
         */
        const val MIN_PIXELS = 4.0
    }
}
