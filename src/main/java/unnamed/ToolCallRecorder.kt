/*
 * Logs each tool call as a JSON line in a file chosen at call time, then writes a one-line summary
 * to the application log. record numbers the call from a shared counter, builds the object with
 * toJson, and appends it while holding the recorder's lock. A failed write is logged as a warning,
 * and the summary is still logged afterwards.
 */
package unnamed

import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.apache.logging.log4j.LogManager

/**
 * Appends tool calls as one JSON object per line. The path is resolved at call time;
 * when there is none, the call is not recorded.
 */
class ToolCallRecorder(private val pathProvider: () -> Path?) {
    private val callCounter = AtomicLong()

    fun record(record: CallRecord) {
        val path = pathProvider() ?: return
        // Numbers start at 1 and advance only when a path exists.
        val call = callCounter.incrementAndGet()
        val line = toJson(call, record).toString() + "\n"
        try {
            // The lock keeps lines from one recorder from interleaving; numbers are taken outside
            // it, so lines can be written out of numeric order.
            synchronized(this) {
                // A bare file name has no parent, so no directory is created.
                path.parent?.let { Files.createDirectories(it) }
                Files.writeString(
                    path,
                    line,
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND
                )
            }
        } catch (failure: IOException) {
            logger.warn { "tool call $call could not be recorded in $path: $failure" }
        }
        logger.info { "tool call $call \"${record.tool}\": ${describeOutcome(record)} in ${record.duration.toMillis()}ms" }
    }

    private fun toJson(call: Long, record: CallRecord): JsonObject = buildJsonObject {
        put("call", call)
        put("startedAt", record.startedAt.toString())
        put("tool", record.tool)
        put("thread", record.thread.name)
        // timeoutMs is left out when there is no timeout.
        record.timeout?.let { put("timeoutMs", it.toMillis()) }
        put("durationMs", record.duration.toMillis())
        put("outcome", record.outcome.name)
        put("arguments", record.arguments)
        when (val result = record.result) {
            is EncodedResult -> put("result", result.structured)
            is ErrorResult -> {
                put("text", result.text)
                result.details?.let { put("details", it) }
            }
            // Without a result, neither result nor text is written.
            null -> {}
        }
    }

    private fun describeOutcome(record: CallRecord): String {
        val error = record.result as? ErrorResult
        // A code appears only for an error result whose details hold a primitive "code"; for
        // example, {"code": 404} produces "<outcome> 404".
        val code = (error?.details?.get("code") as? JsonPrimitive)?.content
        return code?.let { "${record.outcome.name} $it" } ?: record.outcome.name
    }

    companion object {
        private val logger by lazy { AppLog(LogManager.getLogger(loggerTarget(Companion::class.java))) }
    }
}
