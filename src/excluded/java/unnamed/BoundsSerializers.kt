/*
 * Exposes the single BoundsSerializer object through serializer(), with construction blocked from
 * outside.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.KSerializer

class BoundsSerializers private constructor() {
    fun serializer(): KSerializer<Bounds> = BoundsSerializer
}
