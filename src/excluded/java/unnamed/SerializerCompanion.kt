/*
 * Adds a companion serializer() accessor that fetches the arguments type's serializer through
 * kotlinx.serialization's reified lookup.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotVideoArguments

import kotlinx.serialization.KSerializer

public fun UiTakeScreenshotVideoArguments.Companion.serializer(): KSerializer<UiTakeScreenshotVideoArguments> {
    return kotlinx.serialization.serializer<UiTakeScreenshotVideoArguments>()
}
