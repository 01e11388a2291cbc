package unnamed

import java.time.Duration
import java.time.Instant
import kotlinx.serialization.json.JsonObject

/** One finished or cancelled tool call, its arguments masked. */
data class CallRecord(
    val tool: String,
    val category: ExecutionMode,
    val arguments: JsonObject,
    val outcome: CallStatus,
    val result: ToolCallResult?,
    val timeout: Duration?,
    val startedAt: Instant,
    val duration: Duration,
    val thread: Thread = Thread.currentThread(),
)
