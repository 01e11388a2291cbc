/*
 * serializer() returns the one shared UiListWindowsArgumentsSerializer object, the same instance
 * on every call.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsArguments
import kotlinx.serialization.KSerializer

class UiListWindowsArgumentsCompanion internal constructor() {
	fun serializer(): KSerializer<UiListWindowsArguments> =
		UiListWindowsArgumentsSerializer
}
