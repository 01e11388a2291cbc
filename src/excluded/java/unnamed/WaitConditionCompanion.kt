/*
 * Returns WaitCondition's lazily created serializer, cast to a KSerializer of WaitCondition.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition
import kotlinx.serialization.KSerializer

object WaitConditionCompanion {
public fun serializer(): KSerializer<WaitCondition> {
        return WaitCondition.lazySerializer().value as KSerializer<WaitCondition>
    }

}
