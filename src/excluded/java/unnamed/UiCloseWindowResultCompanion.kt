/*
 * Offers the close-window result serializer through serializer(); its private constructor blocks
 * instantiation from outside the class.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowResult
import kotlinx.serialization.KSerializer

class UiCloseWindowResultCompanion private constructor() {
    fun serializer(): KSerializer<UiCloseWindowResult> {
        return UiCloseWindowResultSerializer
    }
}
