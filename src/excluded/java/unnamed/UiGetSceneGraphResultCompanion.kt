/*
 * Hands out the single serializer object for UiGetSceneGraphResult through serializer().
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult
import kotlinx.serialization.KSerializer

public object UiGetSceneGraphResultCompanion {
  public fun serializer(): KSerializer<UiGetSceneGraphResult> = UiGetSceneGraphResultSerializer
}
