/*
 * serializer() hands out the shared VideoShowCaptionArgumentsSerializer object, typed for
 * VideoShowCaptionArguments, and no instance can be made outside this class.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionArguments
import kotlinx.serialization.KSerializer

/** Hands out the serializer of VideoShowCaptionArguments. */
public class VideoShowCaptionArgumentsCompanion private constructor() {
    public fun serializer(): KSerializer<VideoShowCaptionArguments> = VideoShowCaptionArgumentsSerializer
}
