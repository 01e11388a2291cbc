/*
 * Holds the accessor that hands out the shared serializer for CaretPosition.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition
import kotlinx.serialization.KSerializer

public class CaretPositionCompanion internal constructor() {
    public fun serializer(): KSerializer<CaretPosition> = CaretPositionSerializer
}
