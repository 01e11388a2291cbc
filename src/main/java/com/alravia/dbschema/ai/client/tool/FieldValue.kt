package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Sum type with a `kind` discriminator so wire shape matches [FormField].
 */
@Serializable
@JsonClassDiscriminator("kind")
sealed interface FieldValue {

    /** Identifier of the field this value belongs to. */
    val id: String

    /** Value of a [FormField.Text]. */
    @Serializable
    @SerialName("text")
    data class TextValue(
        override val id: String,
        val text: String,
    ) : FieldValue

    /** Value of a [FormField.Choice]. */
    @Serializable
    @SerialName("choice")
    data class ChoiceValue(
        override val id: String,
        val option: String,
    ) : FieldValue

    /** Value of a [FormField.Checkbox]. */
    @Serializable
    @SerialName("checkbox")
    data class CheckboxValue(
        override val id: String,
        val checked: Boolean,
    ) : FieldValue
}
