package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Sum type with a `kind` discriminator so wire shape matches [FormField].
 */
@AiToolModel
@Serializable
@JsonClassDiscriminator("kind")
sealed interface FieldValue {

    /** Identifier of the field this value belongs to. */
    val id: String

    /** Value of a [FormField.Text]. */
    @AiToolModel
    @Serializable
    @SerialName("text")
    data class TextValue(
        @AiToolDescription("The id of the field")
        override val id: String,
        @AiToolDescription("The text that the user left in the field")
        val text: String,
    ) : FieldValue

    /** Value of a [FormField.Choice]. */
    @AiToolModel
    @Serializable
    @SerialName("choice")
    data class ChoiceValue(
        @AiToolDescription("The id of the field")
        override val id: String,
        @AiToolDescription("The option selected")
        val option: String,
    ) : FieldValue

    /** Value of a [FormField.Checkbox]. */
    @AiToolModel
    @Serializable
    @SerialName("checkbox")
    data class CheckboxValue(
        @AiToolDescription("The id of the field")
        override val id: String,
        @AiToolDescription("Whether the user checked the box")
        val checked: Boolean,
    ) : FieldValue
}
