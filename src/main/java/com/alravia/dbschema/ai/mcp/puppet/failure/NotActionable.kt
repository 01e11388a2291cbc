/*
 * Reports a found target that failed a check, with code fixed to NOT_ACTIONABLE; all three texts
 * are required.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** [target] was found, but fails the check [attribute] for [reason]. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class NotActionable(val attribute: String, val target: String, val reason: String) {
    /**
     * Written even at its default value, through EncodeDefault.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.NOT_ACTIONABLE
}
