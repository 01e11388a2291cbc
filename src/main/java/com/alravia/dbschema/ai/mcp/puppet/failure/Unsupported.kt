/*
 * Reports a request this instance cannot serve, with code fixed to UNSUPPORTED; suggestion has no
 * default, so it is required.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** This instance cannot do what the call asks; [suggestion] lists what would make it able to. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class Unsupported(val suggestion: List<String>) {
    /**
     * Encoded even though it holds its default value.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.UNSUPPORTED
}
