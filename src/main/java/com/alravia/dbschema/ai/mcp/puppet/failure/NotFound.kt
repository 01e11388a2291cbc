/*
 * Reports a failed lookup, with code fixed to NOT_FOUND.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** Nothing answers to what a call named; [candidates] is what answers nearby. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class NotFound(val selector: String? = null, val candidates: List<String> = emptyList()) {
    /**
     * Both other fields have defaults, so under Json's default settings NotFound() encodes to the
     * code alone, which EncodeDefault keeps.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.NOT_FOUND
}
