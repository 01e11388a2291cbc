package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.ListedTable
import kotlinx.serialization.KSerializer

/**
 * serializer() always returns the single ListedTableSerializer object.
 */
object ListedTableSerializerCompanion {

    /**
     * Returns the serializer for [ListedTable].
     */
    fun serializer(): KSerializer<ListedTable> {
        return ListedTableSerializer
    }
}
