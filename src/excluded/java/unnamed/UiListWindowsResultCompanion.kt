/*
 * serializer() returns the one shared UiListWindowsResultSerializer object on every call.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsResult
import kotlinx.serialization.KSerializer

class UiListWindowsResultCompanion internal constructor() {
	fun serializer(): KSerializer<UiListWindowsResult> =
		UiListWindowsResultSerializer
}
