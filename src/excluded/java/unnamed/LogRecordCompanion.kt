/*
 * Hands out the single LogRecordSerializer object as the serializer for LogRecord.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.LogRecord
import kotlinx.serialization.KSerializer

class LogRecordCompanion private constructor() {
    fun serializer(): KSerializer<LogRecord> {
        return LogRecordSerializer
    }
}
