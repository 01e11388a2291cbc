/*
 * Hands out the shared UiPressKeyResultSerializer object; the private constructor prevents other
 * instances.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyResult
import kotlinx.serialization.KSerializer

class UiPressKeyResultCompanion private constructor() {
    fun serializer(): KSerializer<UiPressKeyResult> {
        return UiPressKeyResultSerializer
    }
}
