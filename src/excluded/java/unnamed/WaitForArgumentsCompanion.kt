/*
 * Hands out the shared WaitForArgumentsSerializer object as the serializer for WaitForArguments.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitForArguments
import kotlinx.serialization.KSerializer

object WaitForArgumentsCompanion {
public fun serializer(): KSerializer<WaitForArguments> {
        return WaitForArgumentsSerializer
    }

}
