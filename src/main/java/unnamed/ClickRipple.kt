package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point

/**
 * A ripple around a clicked point: it grows and fades out over 350 milliseconds.
 *
 * @property point The clicked screen coordinate
 * @property startTime When the click happened
 */
internal class ClickRipple(
    val id: Long,
    val point: Point,
    val startTime: Long
) {
    fun isExpired(at: Long): Boolean = at >= startTime + 350L

    fun toOverlay(at: Long): InputEvent2 {
        // At passed 0.5, opacity is 0.225 and radius is 18. At passed 1, opacity is 0 and radius
        // is 28.
        val passed = Ratios.ratio(at - startTime, 350L)
        return PointHighlight(
            id = id,
            opacity = 0.45 * (1.0 - passed),
            point = point,
            radius = 8.0 + 20.0 * passed
        )
    }
}
