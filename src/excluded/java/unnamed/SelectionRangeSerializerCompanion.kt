/*
 * Returns the single SelectionRangeSerializer object as the serializer for SelectionRange.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.SelectionRange
import kotlinx.serialization.KSerializer

public object SelectionRangeSerializerCompanion {

    public fun serializer(): KSerializer<SelectionRange> { return SelectionRangeSerializer }
}
