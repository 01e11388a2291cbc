package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import kotlinx.serialization.KSerializer

/**
 * The private constructor stops instances being made elsewhere; serializer() always returns the
 * serializer registered for Point.
 */
class PointCompanion private constructor() {
    fun serializer(): KSerializer<Point> = kotlinx.serialization.serializer<Point>()
}
