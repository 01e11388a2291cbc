package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.Serializable

/**
 * Arguments of a form-style prompt to the user: a [title], a [message]
 * shown with it, and the [fields] to fill in.
 */
@Serializable
data class AskUserArguments(
    val title: String,
    val message: String,
    val fields: List<FormField> = emptyList(),
)
