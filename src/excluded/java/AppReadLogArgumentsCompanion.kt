/*
 * Hands out the single shared AppReadLogArgumentsSerializer object on every serializer() call.
 */
import kotlinx.serialization.KSerializer
import com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogArguments

class AppReadLogArgumentsCompanion private constructor() {
    fun serializer(): KSerializer<AppReadLogArguments> = AppReadLogArgumentsSerializer
}
