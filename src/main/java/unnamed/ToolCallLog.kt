package unnamed

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption.APPEND
import java.nio.file.StandardOpenOption.CREATE
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Appends each call record as one JSON line to the file [path] names; nothing where it names none. */
class ToolCallLog(private val path: () -> Path?) {
    fun append(record: CallRecord) {
        val file = path() ?: return
        synchronized(this) {
            val line = buildJsonObject {
                put("name", JsonPrimitive(record.name))
                put("category", JsonPrimitive(record.category.name))
                put("input", record.input)
                put("status", JsonPrimitive(record.status.toString()))
                put("result", JsonPrimitive(record.result?.text))
                put("timeoutMs", JsonPrimitive(record.timeout?.toMillis()))
                put("startedAt", JsonPrimitive(record.startedAt.toString()))
                put("elapsedMs", JsonPrimitive(record.elapsed.toMillis()))
            }
            Files.writeString(file, "$line\n", CREATE, APPEND)
        }
    }
}
