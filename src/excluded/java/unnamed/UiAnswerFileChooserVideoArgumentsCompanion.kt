package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiAnswerFileChooserVideoArguments
import kotlin.jvm.internal.DefaultConstructorMarker

class UiAnswerFileChooserVideoArgumentsCompanion private constructor() {
    constructor(marker: DefaultConstructorMarker?) : this()

    /**
     * Always returns the same UiAnswerFileChooserVideoArgumentsSerializer object.
     */
    fun serializer(): kotlinx.serialization.KSerializer<UiAnswerFileChooserVideoArguments> = UiAnswerFileChooserVideoArgumentsSerializer
}
