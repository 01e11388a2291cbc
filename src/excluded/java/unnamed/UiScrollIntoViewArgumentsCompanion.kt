/*
 * Hands out the shared UiScrollIntoViewArgumentsSerializer object; the private constructor
 * prevents other instances.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewArguments
import kotlinx.serialization.KSerializer

class UiScrollIntoViewArgumentsCompanion private constructor() {
    fun serializer(): KSerializer<UiScrollIntoViewArguments> {
        return UiScrollIntoViewArgumentsSerializer
    }
}
