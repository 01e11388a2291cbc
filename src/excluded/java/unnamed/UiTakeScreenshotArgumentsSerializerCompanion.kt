/*
 * Returns the single UiTakeScreenshotArgumentsSerializer object, typed as
 * KSerializer<UiTakeScreenshotArguments>, so no cast is needed.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotArguments
import kotlinx.serialization.KSerializer

public object UiTakeScreenshotArgumentsSerializerCompanion {
    public fun serializer(): KSerializer<UiTakeScreenshotArguments> = UiTakeScreenshotArgumentsSerializer
}
