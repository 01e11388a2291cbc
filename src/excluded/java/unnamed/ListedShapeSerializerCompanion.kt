/*
 * Gives callers a fixed serializer() entry point that returns the single ListedShapeSerializer
 * object.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.ListedShape
import kotlinx.serialization.KSerializer

object ListedShapeSerializerCompanion {

    /**
     * Returns the serializer for [ListedShape].
     */
    fun serializer(): KSerializer<ListedShape> {
        return ListedShapeSerializer
    }
}
