/*
 * serializer() returns the shared VideoMoveCursorResultSerializer object, typed for
 * VideoMoveCursorResult, and the private constructor stops other code from making instances.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoMoveCursorResult
import kotlinx.serialization.KSerializer

/** Hands out the serializer of VideoMoveCursorResult. */
public class VideoMoveCursorResultCompanion private constructor() {
    public fun serializer(): KSerializer<VideoMoveCursorResult> = VideoMoveCursorResultSerializer
}
