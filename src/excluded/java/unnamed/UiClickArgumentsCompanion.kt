package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiClickArguments
import kotlin.jvm.internal.DefaultConstructorMarker

class UiClickArgumentsCompanion private constructor() {
    constructor(marker: DefaultConstructorMarker?) : this()

    /**
     * Returns the single shared UiClickArgumentsSerializer object.
     */
    fun serializer(): kotlinx.serialization.KSerializer<UiClickArguments> = UiClickArgumentsSerializer
}
