package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameArguments
import kotlinx.serialization.KSerializer

/**
 * Returns the serializer registered for VideoHoldFrameArguments; no new instance is made per call.
 */
object VideoHoldFrameArgumentsCompanion {
    fun serializer(): KSerializer<VideoHoldFrameArguments> {
        return kotlinx.serialization.serializer<VideoHoldFrameArguments>()
    }
}
