/*
 * Moves a shared cursor along an eased path through one wait step and reports each new position to
 * a callback.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import kotlin.math.roundToLong

/**
 * The cursor's glide from [from] to [to] in [durationMs]: on each pulse the cursor moves to its point
 * along the way, and [onMove] is given the cursor.
 */
class GlideOutcome(
    private val cursor: CursorState,
    private val from: Point,
    val to: Point,
    override val durationMs: Long,
    private val onMove: (CursorState) -> Unit,
) : WaitStep("the glide to (${to.x.roundToLong()}, ${to.y.roundToLong()})") {
    override fun progress(fraction: Double) {
        // The fraction comes from whoever drives the wait step, and the position is written
        // straight into the shared cursor state.
        cursor.position = glidePoint(from, to, fraction)
        onMove(cursor)
    }
}

/**
 * The point [fraction] of the way through a glide from [from] to [to], on the minimum-jerk profile of
 * a hand's reach: slow to start, fastest midway, slow to arrive.
 */
internal fun glidePoint(from: Point, to: Point, fraction: Double): Point {
    // Clamping keeps the point between from and to even for a fraction outside 0..1.
    val t = fraction.coerceIn(0.0, 1.0)
    // The quintic 10t³−15t⁴+6t⁵ gives 0 at t=0, 0.5 at t=0.5 and 1 at t=1, with zero slope at both
    // ends; t=0.25 gives about 0.104.
    val s = t * t * t * (10 - 15 * t + 6 * t * t)
    return Point(from.x + (to.x - from.x) * s, from.y + (to.y - from.y) * s)
}
