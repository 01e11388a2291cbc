/*
 * Reports a call that needs a recording session when none runs, with code fixed to
 * NO_VIDEO_SESSION.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** No video session records; [startedBy] names the call that starts one. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class NoVideoSession(val startedBy: String) {
    /**
     * EncodeDefault makes code appear in every encoded payload.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.NO_VIDEO_SESSION
}
