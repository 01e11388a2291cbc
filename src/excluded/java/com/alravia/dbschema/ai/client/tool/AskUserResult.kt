package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.Serializable

/**
 * Result of a form-style prompt: the pressed [button] and the entered [values].
 */
@Serializable
data class AskUserResult(
    val button: PressedButton,
    val values: List<FieldValue> = emptyList(),
)
