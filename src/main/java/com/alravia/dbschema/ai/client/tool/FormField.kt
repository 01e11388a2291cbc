package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Form field types. The `kind` discriminator value is the form field
 * type ([text], [choice], [checkbox]).
 */
@Serializable
@JsonClassDiscriminator("kind")
sealed interface FormField {

    /** Identifier of the field, echoed by the matching [FieldValue]. */
    val id: String

    /** Free-text input. [initialValue] pre-fills the input. */
    @Serializable
    @SerialName("text")
    data class Text(
        override val id: String,
        val label: String,
        val initialValue: String? = null,
    ) : FormField

    /** Single-choice picker; [options] are the values presented in the picker. */
    @Serializable
    @SerialName("choice")
    data class Choice(
        override val id: String,
        val label: String,
        val options: List<String>,
    ) : FormField

    /** Boolean checkbox. */
    @Serializable
    @SerialName("checkbox")
    data class Checkbox(
        override val id: String,
        val label: String,
    ) : FormField
}
