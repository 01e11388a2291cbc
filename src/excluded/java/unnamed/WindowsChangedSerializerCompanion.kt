/*
 * Hands out the single WindowsChangedSerializer object as the KSerializer for WindowsChanged.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.KSerializer

object WindowsChangedSerializerCompanion {
    fun serializer(): KSerializer<WindowsChanged> = WindowsChangedSerializer
}
