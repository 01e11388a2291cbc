/*
 * Reports a wait that ran out, with code fixed to TIMEOUT; timeoutMs is a Long in milliseconds.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** [tool] waited [timeoutMs] in vain; [reason] is what it saw instead. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class Timeout(val tool: String, val timeoutMs: Long, val reason: String? = null) {
    /**
     * reason is optional, while EncodeDefault always writes code.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.TIMEOUT
}
