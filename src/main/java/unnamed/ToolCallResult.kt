/*
 * Every result exposes text: an encoded result has its text and structured JSON, and an error uses
 * its message.
 */
package unnamed

import kotlinx.serialization.json.JsonObject

/** What a tool call answers: an encoded result, or an error with optional details. */
sealed interface ToolCallResult {
    val text: String
}

class EncodedResult(override val text: String, val structured: JsonObject) : ToolCallResult

/**
 * details is optional and defaults to null.
 */
class ErrorResult(val message: String, val details: JsonObject? = null) : ToolCallResult {
    override val text: String get() = message
}
