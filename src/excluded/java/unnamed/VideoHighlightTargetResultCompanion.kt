package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHighlightTargetResult
import kotlinx.serialization.KSerializer

/**
 * Hands out the single VideoHighlightTargetResultSerializer object; it keeps no state per call.
 */
object VideoHighlightTargetResultCompanion {
    fun serializer(): KSerializer<VideoHighlightTargetResult> {
        return VideoHighlightTargetResultSerializer
    }
}
