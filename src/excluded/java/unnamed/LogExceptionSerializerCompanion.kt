/*
 * Hands callers the single LogExceptionSerializer object through a fixed serializer() entry point.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.LogException
import kotlinx.serialization.KSerializer

object LogExceptionSerializerCompanion {

    /**
     * Returns the serializer for [LogException].
     */
    fun serializer(): KSerializer<LogException> {
        return LogExceptionSerializer
    }
}
