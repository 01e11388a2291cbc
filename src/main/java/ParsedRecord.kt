package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.LogException
import com.alravia.dbschema.ai.mcp.puppet.tool.LogLevel
import com.alravia.dbschema.ai.mcp.puppet.tool.LogRecord
import java.time.Instant

/**
 * A log record with its timestamp decoded for the time filter; [toLogRecord] converts a
 * matched one to the tool's result form.
 */
internal data class ParsedRecord(
    val timestamp: Instant?,
    val level: LogLevel?,
    val logger: String,
    val thread: String?,
    val message: String,
    val dialog: String?,
    val exception: LogException?,
) {
    /**
     * The timestamp goes back to ISO-8601 text through Instant.toString; null stays null.
     */
    fun toLogRecord() = LogRecord(
        timestampUtc = timestamp?.toString(),
        level = level,
        logger = logger,
        thread = thread,
        message = message,
        dialog = dialog,
        exception = exception,
    )
}
