/*
 * Returns the single VideoStartSessionArgumentsSerializer object for VideoStartSessionArguments;
 * the marker constructor ignores its argument and forwards to the private no-argument constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionArguments
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

public class VideoStartSessionArgumentsCompanion private constructor() {
    public fun serializer(): KSerializer<VideoStartSessionArguments> = VideoStartSessionArgumentsSerializer

    public constructor(marker: DefaultConstructorMarker?) : this()
}
