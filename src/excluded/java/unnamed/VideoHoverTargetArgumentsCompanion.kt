/*
 * Returns the shared VideoHoverTargetArgumentsSerializer object as the KSerializer for
 * VideoHoverTargetArguments; the constructor is private.
 */
package unnamed

import kotlinx.serialization.KSerializer
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetArguments

public class VideoHoverTargetArgumentsCompanion private constructor() {
    public fun serializer(): KSerializer<VideoHoverTargetArguments> = VideoHoverTargetArgumentsSerializer
}
