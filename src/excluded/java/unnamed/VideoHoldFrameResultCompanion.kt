package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameResult
import kotlinx.serialization.KSerializer

/**
 * Returns the serializer registered for VideoHoldFrameResult; no new instance is made per call.
 */
object VideoHoldFrameResultCompanion {
    fun serializer(): KSerializer<VideoHoldFrameResult> {
        return kotlinx.serialization.serializer<VideoHoldFrameResult>()
    }
}
