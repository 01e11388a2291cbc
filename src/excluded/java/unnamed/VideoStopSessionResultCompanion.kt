/*
 * Exposes the shared VideoStopSessionResultSerializer object as the serializer for
 * VideoStopSessionResult.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStopSessionResult
import kotlinx.serialization.KSerializer

object VideoStopSessionResultCompanion {
public fun serializer(): KSerializer<VideoStopSessionResult> {
        return VideoStopSessionResultSerializer
    }

}
