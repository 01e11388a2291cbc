/*
 * Reports a call blocked by a modal window or chooser.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** A modal [window] or a pending [chooser] blocks the call. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class ModalBlocked(val window: String? = null, val chooser: ChooserInfo? = null) {
    /**
     * window and chooser default to null, so a payload may carry only code, which EncodeDefault
     * always writes.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.MODAL_BLOCKED
}
