/*
 * Gives callers the serializer for UiGetSceneGraphArguments; the constructor that takes a
 * DefaultConstructorMarker ignores the marker and delegates to the private one.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphArguments
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

public class SceneGraphArgumentsCompanion private constructor() {
  public fun serializer(): KSerializer<UiGetSceneGraphArguments> = UiGetSceneGraphArgumentsSerializer

  public constructor(marker: DefaultConstructorMarker?) : this()
}
