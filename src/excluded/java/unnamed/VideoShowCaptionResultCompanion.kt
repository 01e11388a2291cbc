/*
 * Returns the single VideoShowCaptionResultSerializer object for VideoShowCaptionResult; the
 * marker constructor ignores its argument and forwards to the private no-argument one.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionResult
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

public class VideoShowCaptionResultCompanion private constructor() {
    public fun serializer(): KSerializer<VideoShowCaptionResult> = VideoShowCaptionResultSerializer

    public constructor(marker: DefaultConstructorMarker?) : this()
}
