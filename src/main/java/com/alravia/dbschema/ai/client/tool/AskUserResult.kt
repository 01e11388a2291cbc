package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Result of a form-style prompt: the pressed [button] and the entered [values].
 */
@AiToolModel
@Serializable
data class AskUserResult(
    @AiToolDescription("CANCEL as well where the user closed the window")
    val button: PressedButton,
    @AiToolDescription("One value per field, in the order of the fields; empty unless the user pressed OK")
    val values: List<FieldValue> = emptyList(),
)
