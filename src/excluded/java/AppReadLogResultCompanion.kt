/*
 * Hands out the single shared AppReadLogResultSerializer object on every serializer() call.
 */
import com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogResult
import kotlinx.serialization.KSerializer

class AppReadLogResultCompanion private constructor() {
    fun serializer(): KSerializer<AppReadLogResult> = AppReadLogResultSerializer
}
