/*
 * Gives out the single serializer object for UiInvokeActionArguments through serializer().
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiInvokeActionArguments
import kotlinx.serialization.KSerializer

object UiInvokeActionArgumentsCompanion {
  fun serializer(): KSerializer<UiInvokeActionArguments> = UiInvokeActionArgumentsSerializer
}
