package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHighlightTargetResult
import kotlinx.serialization.KSerializer

/**
 * Hands out the serializer registered for VideoHighlightTargetResult; it keeps no state per call.
 */
object VideoHighlightTargetResultCompanion {
    fun serializer(): KSerializer<VideoHighlightTargetResult> {
        return kotlinx.serialization.serializer<VideoHighlightTargetResult>()
    }
}
