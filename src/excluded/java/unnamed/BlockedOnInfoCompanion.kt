/*
 * Provides the single BlockedOnInfoSerializer used for every BlockedOnInfo value.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.BlockedOnInfo

import kotlinx.serialization.KSerializer

class BlockedOnInfoCompanion private constructor() {
    fun serializer(): KSerializer<BlockedOnInfo> = BlockedOnInfoSerializer
}
