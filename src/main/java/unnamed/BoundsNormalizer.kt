/*
 * Snaps Bounds outward to whole numbers and renders Bounds as readable text for messages.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds

import kotlin.math.ceil
import kotlin.math.floor

object BoundsNormalizer {

    /**
     * Floors the left and top edges and ceils the right and bottom ones, so the result covers the
     * input. For example, x 1.5 with width 2.2 gives x 1 and width ceil(3.7) minus 1, which is 3.
     */
    fun roundOut(bounds: Bounds): Bounds {
        val floorX = floor(bounds.x)
        val floorY = floor(bounds.y)
        return Bounds(
            x = floorX,
            y = floorY,
            width = ceil(bounds.x + bounds.width) - floorX,
            height = ceil(bounds.y + bounds.height) - floorY,
        )
    }

    fun formatBounds(bounds: Bounds): String =
        "${formatNumber(bounds.width)}x${formatNumber(bounds.height)} " +
            "at (${formatNumber(bounds.x)}, ${formatNumber(bounds.y)})"

    /**
     * Whole values print without a fraction, so 3.0 becomes "3"; others keep Double's text, so 2.5
     * stays "2.5".
     */
    private fun formatNumber(value: Double): String {
        val asLong = value.toLong()
        return if (asLong.toDouble() == value) asLong.toString() else value.toString()
    }
}
