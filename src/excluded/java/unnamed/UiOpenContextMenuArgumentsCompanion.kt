/*
 * serializer() returns the one shared UiOpenContextMenuArgumentsSerializer object, the same
 * instance on every call.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiOpenContextMenuArguments
import kotlinx.serialization.KSerializer

class UiOpenContextMenuArgumentsCompanion internal constructor() {
	fun serializer(): KSerializer<UiOpenContextMenuArguments> =
		UiOpenContextMenuArgumentsSerializer
}
