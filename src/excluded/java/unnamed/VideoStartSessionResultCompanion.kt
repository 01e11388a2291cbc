/*
 * Returns the single VideoStartSessionResultSerializer object for VideoStartSessionResult; the
 * marker constructor ignores its argument and calls the private no-argument constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionResult
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

public class VideoStartSessionResultCompanion private constructor() {
    public fun serializer(): KSerializer<VideoStartSessionResult> = VideoStartSessionResultSerializer

    public constructor(marker: DefaultConstructorMarker?) : this()
}
