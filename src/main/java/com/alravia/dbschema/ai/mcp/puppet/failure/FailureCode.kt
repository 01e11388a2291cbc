/*
 * Gives the values a failure payload's code field can take, with each payload fixing its own; each
 * value is encoded as its entry name.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** Failure taxonomy. */
@AiToolModel
@Serializable
enum class FailureCode {
    NOT_FOUND,
    AMBIGUOUS,
    NOT_ACTIONABLE,
    MODAL_BLOCKED,
    TIMEOUT,
    APP_ERROR,
    UNSUPPORTED,
    SESSION_ACTIVE,
    ENCODER_MISSING,
    NO_VIDEO_SESSION,
    GESTURE_IN_PROGRESS,
}
