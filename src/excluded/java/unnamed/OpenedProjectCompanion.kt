/*
 * Hands out the single OpenedProjectSerializer object as the serializer for OpenedProject.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.OpenedProject
import kotlinx.serialization.KSerializer

class OpenedProjectCompanion private constructor() {
    fun serializer(): KSerializer<OpenedProject> {
        return OpenedProjectSerializer
    }
}
