/*
 * Resolves the kotlinx serialization serializer for UiClickArguments on each call, and the class
 * itself keeps no state.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiClickArguments
import kotlin.jvm.internal.DefaultConstructorMarker

class UiClickArgumentsCompanion private constructor() {
    /**
     * Ignores its marker argument, so null is accepted.
     */
    constructor(marker: DefaultConstructorMarker?) : this()

    /**
     * Returns the serializer registered for UiClickArguments.
     */
    fun serializer(): kotlinx.serialization.KSerializer<UiClickArguments> = kotlinx.serialization.serializer<UiClickArguments>()
}
