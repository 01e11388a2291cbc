/*
 * Returns the shared VideoHoverTargetResultSerializer object as the KSerializer for
 * VideoHoverTargetResult; the constructor is private.
 */
package unnamed

import kotlinx.serialization.KSerializer
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetResult

public class VideoHoverTargetResultCompanion private constructor() {
    public fun serializer(): KSerializer<VideoHoverTargetResult> = VideoHoverTargetResultSerializer
}
