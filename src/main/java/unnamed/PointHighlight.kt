/*
 * InputEvent2 that carries a point and radius, along with an id and opacity.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point

class PointHighlight(
    override val id: Long,
    override val opacity: Double,
    val point: Point,
    val radius: Double,
): InputEvent2
