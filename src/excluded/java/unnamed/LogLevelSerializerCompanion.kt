/*
 * Returns the LogLevel serializer held lazily by LogLevel, reading its value on each call and
 * casting it unchecked to KSerializer<LogLevel>.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.LogLevel
import kotlinx.serialization.KSerializer

object LogLevelSerializerCompanion {

    /**
     * Returns the serializer for [LogLevel].
     */
    fun serializer(): KSerializer<LogLevel> {
        return getLogLevelSerializer()
    }

    private fun getLogLevelSerializer(): KSerializer<LogLevel> {
        return LogLevel.serializerLazy().value as KSerializer<LogLevel>
    }
}
