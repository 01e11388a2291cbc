/*
 * Reports a name that matched several things, with code fixed to AMBIGUOUS.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** More than one thing answers to what a call named: each of [candidates]. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class Ambiguous(val selector: String, val candidates: List<String>) {
    /**
     * EncodeDefault writes code even though it equals its default, so the JSON always names the
     * failure.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.AMBIGUOUS
}
