/*
 * Reports a call refused while a gesture runs, with code fixed to GESTURE_IN_PROGRESS.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** A gesture of [tool] is in flight, and one runs at a time. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class GestureInProgress(val tool: String) {
    /**
     * EncodeDefault keeps code in the JSON even though it matches its default.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.GESTURE_IN_PROGRESS
}
