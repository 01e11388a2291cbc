/*
 * Hands out FoundNodeSerializer wherever a FoundNode serializer is asked for.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.scene.FoundNode
import kotlinx.serialization.KSerializer

object FoundNodeCompanion {
    fun serializer(): KSerializer<FoundNode> = FoundNodeSerializer
}
