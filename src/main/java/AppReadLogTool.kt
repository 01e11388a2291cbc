package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogResult
import com.alravia.dbschema.ai.mcp.puppet.tool.LogException
import com.alravia.dbschema.ai.mcp.puppet.tool.LogLevel
import java.time.Instant
import java.time.InstantSource
import java.time.format.DateTimeParseException
import java.util.ConcurrentModificationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Serves the instance's recent log records, newest first, optionally filtered by age,
 * level, or message substring.
 *
 * `System.err` output, such as an uncaught exception on a background thread, appears
 * only in the profile's `logs/logs.txt`, and is outside this tool's reach.
 */
internal class AppReadLogTool(
    private val recordsSource: () -> List<String>,
    private val clock: java.time.InstantSource,
) : Tool2<AppReadLogArguments, AppReadLogResult> {

    companion object {
        private const val MAX_LIMIT = 3000
    }

    override val name = "app_read_log"

    override val description =
        "Reads the instance's recent log records, newest first, from a bounded in-memory " +
            "log; use it to find an exception that the UI shows only as an alert or a red " +
            "badge. System.err output, such as an uncaught exception on a background " +
            "thread, is only in the profile's logs/logs.txt"

    override val executionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: AppReadLogArguments): AppReadLogResult {
        // Clamped to 0..3000: a limit of 5000 returns at most 3000 records, and -1 returns none
        // while total still counts every match.
        val limit = arguments.limit.coerceIn(0, MAX_LIMIT)
        val level = arguments.level
        // With sinceMs = 60000 at 12:00:00, only records stamped at or after 11:59:00 pass. A
        // negative value puts the bound in the future.
        val since = arguments.sinceMs?.let { clock.instant().minusMillis(it) }
        // Lowercased once here; the filter lowercases each message, which makes the match
        // case-insensitive.
        val needle = arguments.contains?.lowercase()
        // asReversed is a view. The map copies right away, so later changes to the source list are
        // not seen.
        val matching = readRecords()
            .asReversed()
            .map(::parseRecord)
            .filter { record -> record.matchesFilter(since, level, needle) }
        // total and truncated come from the full match list, taken before the limit: 40 matches
        // with limit 10 give 10 records, total 40, truncated true.
        return AppReadLogResult(
            records = matching.take(limit).map { it.toLogRecord() },
            total = matching.size,
            truncated = matching.size > limit,
        )
    }

    /**
     * The filters combine conjunctively. The level comparison relies on [LogLevel]
     * declaring its constants from the most to the least severe: a record with that
     * rank or lower passes the bound.
     */
    private fun ParsedRecord.matchesFilter(
        since: java.time.Instant?,
        level: LogLevel?,
        needle: String?,
    ): Boolean = when {
        // Once a bound is set, records without a timestamp are dropped.
        since != null && (timestamp == null || timestamp.isBefore(since)) -> false
        // Once a level is set, records without a level are dropped.
        level != null && (this.level == null || this.level.ordinal > level.ordinal) -> false
        // A needle also matches the exception message. A null exception or a null exception
        // message counts as no match.
        needle != null && !message.lowercase().contains(needle) &&
            exception?.message?.lowercase()?.contains(needle) != true -> false
        else -> true
    }

    /**
     * Reports an in-memory appender that was never initialized as a tool error.
     */
    private fun readRecords(): List<String> {
        // The exception means recordsSource read a lateinit property that was never set.
        val records = try {
            readRecordsWithRetry()
        } catch (_: UninitializedPropertyAccessException) {
            throw ToolErrors.error(
                "the in-memory log appender is not configured in this process; DbSchema's " +
                    "own logging never built it, so there is nothing to read",
            )
        }
        return records
    }

    /**
     * Reads the appender up to three times while it keeps changing under the read.
     */
    private fun readRecordsWithRetry(): List<String> {
        var lastError: ConcurrentModificationException? = null
        // The return exits the whole function from inside the inline repeat. Only
        // ConcurrentModificationException is retried; any other exception propagates at once.
        repeat(3) {
            try {
                return recordsSource()
            } catch (error: ConcurrentModificationException) {
                lastError = error
            }
        }
        // Reached after three failed reads; includes the last failure's message.
        throw ToolErrors.error(
            "the in-memory log appender kept changing while it was being read, 3 times in " +
                "a row: ${lastError?.message ?: "no message"}",
        )
    }

    /**
     * A record that is not a JSON object, or whose version-2 exception cannot be read,
     * is kept as an unparsed record with its raw text as the message.
     */
    private fun parseRecord(text: String): ParsedRecord {
        val root = try {
            // Malformed text, or valid JSON that is not an object such as an array or a number,
            // becomes an unparsed record.
            Json.parseToJsonElement(text) as? JsonObject
        } catch (_: SerializationException) {
            null
        } ?: return unparsedRecord(text)
        // An unreadable timestamp becomes null, so the record is kept but fails any time filter.
        val timestamp = root.string("timestampUtc")?.let {
            try {
                Instant.parse(it)
            } catch (_: DateTimeParseException) {
                null
            }
        }
        // Matches the exact constant name; an unknown or differently cased name gives a null
        // level.
        val level = root.string("level")?.let { wireName ->
            LogLevel.entries.firstOrNull { it.name == wireName }
        }
        // For version 2, the exception must be absent, JSON null, or a parseable object; anything
        // else makes the whole record unparsed. Any other version, or no version, needs only a
        // className; without one the exception is dropped and the record is kept.
        val exception: LogException? = when (root.int("@version")) {
            2 -> when (val element = root["exception"]) {
                null, JsonNull, -> null
                is JsonObject -> ExceptionJsonParser.parse(element)?.let {
                    LogException(it.className, it.message, it.text)
                } ?: return unparsedRecord(text)
                else -> return unparsedRecord(text)
            }
            else -> (root["exception"] as? JsonObject)?.let { fields ->
                fields.string("className")?.let {
                    LogException(it, fields.string("message"), fields.string("stacktrace"))
                }
            }
        }
        // A record with no logger is labelled "unparsed", and one with no message uses its whole
        // raw text.
        return ParsedRecord(
            timestamp = timestamp,
            level = level,
            logger = root.string("logger") ?: "unparsed",
            thread = root.string("thread"),
            message = root.string("message") ?: text,
            dialog = root.string("dialog"),
            exception = exception,
        )
    }

    private fun unparsedRecord(text: String) = ParsedRecord(
        timestamp = null,
        level = null,
        logger = "unparsed",
        thread = null,
        message = text,
        dialog = null,
        exception = null,
    )

    /**
     * Objects and arrays give null, as does JSON null through contentOrNull.
     */
    private fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
}
