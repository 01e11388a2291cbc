package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import javafx.geometry.Point2D

/**
 * The geometry of [MenuPopupGlider], without popups or robots.
 */
internal object GlideGeometry {

    /** The start, the point of [bounds] nearest to it, and the end. */
    fun waypoints(start: Point2D, bounds: Bounds, end: Point2D): List<Point2D> =
        listOf(start, clampToBounds(start, bounds), end)

    /**
     * The point of [bounds] nearest to [point], kept a few pixels inside its edges.
     */
    fun clampToBounds(point: Point2D, bounds: Bounds): Point2D {
        // Keeps the entry point 4 px inside every edge. For example, start (10, 50) with bounds
        // x=100, y=40, w=200, h=300 gives (104, 50). Bounds narrower or shorter than 8 px make
        // coerceIn throw, since its minimum would exceed its maximum.
        val inset = 4.0
        return Point2D(
            point.x.coerceIn(bounds.x + inset, bounds.x + bounds.width - inset),
            point.y.coerceIn(bounds.y + inset, bounds.y + bounds.height - inset),
        )
    }

    /** The first candidate rectangle that a segment of the path meets, or null if the path stays
     *  out of them all. */
    fun firstBlockingCandidate(path: List<Point2D>, candidates: List<NamedBounds>): NamedBounds? {
        // windowed(2) yields the segments start-to-entry and entry-to-end. A path of fewer than
        // two points yields none.
        for (pair in path.windowed(2)) {
            val hit = candidates.firstOrNull { segmentWithinBounds(pair[0], pair[1], it.bounds) }
            if (hit != null) return hit
        }
        return null
    }

    /** True if the segment from [from] to [to] meets [bounds], by Liang-Barsky clipping. */
    private fun segmentWithinBounds(from: Point2D, to: Point2D, bounds: Bounds): Boolean {
        val dx = to.x - from.x
        val dy = to.y - from.y
        val edges = listOf(
            -dx to from.x - bounds.x,
            dx to bounds.x + bounds.width - from.x,
            -dy to from.y - bounds.y,
            dy to bounds.y + bounds.height - from.y,
        )
        var tIn = 0.0
        var tOut = 1.0
        for ((p, q) in edges) {
            // p == 0 means the segment runs parallel to this edge. A negative q puts it wholly
            // outside.
            if (p == 0.0) {
                if (q < 0.0) return false
            } else {
                val t = q / p
                // p < 0 is where the line crosses into the slab, and p > 0 is where it leaves.
                if (p < 0.0) tIn = maxOf(tIn, t) else tOut = minOf(tOut, t)
            }
        }
        // tIn == tOut still counts as meeting, so touching a corner or edge blocks the path.
        return tIn <= tOut
    }
}
