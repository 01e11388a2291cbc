/*
 * Gives access to the kotlinx serialization serializer for UiAnswerFileChooserVideoArguments,
 * resolved on each call, and callers create it through the public marker constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserVideoArguments
import kotlin.jvm.internal.DefaultConstructorMarker

class UiAnswerFileChooserVideoArgumentsCompanion private constructor() {
    /**
     * The marker argument is never read, so passing null works.
     */
    constructor(marker: DefaultConstructorMarker?) : this()

    /**
     * Always returns the serializer registered for UiAnswerFileChooserVideoArguments.
     */
    fun serializer(): kotlinx.serialization.KSerializer<UiAnswerFileChooserVideoArguments> = kotlinx.serialization.serializer<UiAnswerFileChooserVideoArguments>()
}
