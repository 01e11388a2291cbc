/*
 * Returns the single UiTakeScreenshotResultSerializer object, typed as
 * KSerializer<UiTakeScreenshotResult>, so callers need no cast.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotResult
import kotlinx.serialization.KSerializer

public object UiTakeScreenshotResultSerializerCompanion {
    public fun serializer(): KSerializer<UiTakeScreenshotResult> = UiTakeScreenshotResultSerializer
}
