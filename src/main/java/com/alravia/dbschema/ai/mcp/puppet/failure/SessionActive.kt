/*
 * Reports the running session's id and output path, with code fixed to SESSION_ACTIVE; both fields
 * are required.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** A video session records already, as [runningSessionId] into [outputPath], and one records at a time. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class SessionActive(val runningSessionId: String, val outputPath: String) {
    /**
     * EncodeDefault writes code even though it always equals its default.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.SESSION_ACTIVE
}
