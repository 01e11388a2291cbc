package unnamed

import com.alravia.dbschema.ai.mcp.puppet.diagram.DiagramElementKind
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.diagram.model.TreeUnit
import javafx.geometry.Point2D

/**
 * A diagram element as a click would reach it: its bounds on the page and on screen, the screen
 * [point] to click, and why it cannot be clicked when it cannot.
 */
data class ClickTarget(
    val kind: DiagramElementKind,
    val element: TreeUnit,
    val description: String,
    val modelBounds: BoundsSource,
    val bounds: Bounds,
    val point: Point2D,
    val visible: Boolean,
    val isReachable: Boolean,
    val reason: String?,
    val selected: Boolean,
    val highlighted: Boolean,
    val zoom: Double,
    val routing: RoutingState,
    /** Whether it is drawn on its pane's canvas, so that it moves with the canvas's scroll. */
    val isOnCanvas: Boolean,
) {
    /**
     * An element is clickable only when it is both visible and reachable; reason explains which of
     * those fails.
     */
    val clickable: Boolean get() = visible && isReachable
}

/** A page point to click, with why it does not reach what it aims at when it does not. */
class ClickPoint(val point: Point2D, val note: String?)

/** Whether a hit is on [unit], and on [part] of it when one is given. */
class HitMatcher(private val unit: TreeUnit, private val part: HitPart?) {
    /**
     * The unit is matched by identity, not equality; a null part accepts a hit on any part of it.
     */
    fun matches(hit: PaneHit): Boolean = hit.unit === unit && (part == null || hit.part == part)
}
