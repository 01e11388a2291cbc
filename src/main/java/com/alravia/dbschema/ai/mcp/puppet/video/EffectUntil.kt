/*
 * Holds the one lasting rule for an effect given no duration, which is serialized as next-call
 * rather than NEXT_CALL.
 */
package com.alravia.dbschema.ai.mcp.puppet.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** How long an effect shows where no duration is given: until the next call that delivers input or shows an effect. */
@AiToolModel
@Serializable
enum class EffectUntil {
    @SerialName("next-call") NEXT_CALL,
}
