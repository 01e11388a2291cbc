/*
 * Pairs a call's status with the result sent back to the caller.
 */
package unnamed

data class ToolCallAnswer(
    val outcome: CallStatus,
    val result: ToolCallResult,
)
