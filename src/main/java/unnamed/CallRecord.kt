package unnamed

import java.time.Duration
import java.time.Instant
import kotlinx.serialization.json.JsonObject

/** One finished or cancelled tool call, its arguments masked. */
data class CallRecord(
    val name: String,
    val category: ExecutionMode,
    val input: JsonObject,
    val status: CallStatus,
    val result: ToolCallResult?,
    val timeout: Duration?,
    val startedAt: Instant,
    val elapsed: Duration,
)
