package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameArguments
import kotlinx.serialization.KSerializer

/**
 * Returns the shared VideoHoldFrameArgumentsSerializer object; no new instance is made per call.
 */
object VideoHoldFrameArgumentsCompanion {
    fun serializer(): KSerializer<VideoHoldFrameArguments> {
        return VideoHoldFrameArgumentsSerializer
    }
}
