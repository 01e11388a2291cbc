package com.alravia.dbschema.ai.client.tool

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Form field types. The `kind` discriminator value is the form field
 * type ([text], [choice], [checkbox]).
 */
@AiToolModel
@Serializable
@JsonClassDiscriminator("kind")
sealed interface FormField {

    /** Identifier of the field, echoed by the matching [FieldValue]. */
    val id: String

    /** Free-text input. [initialValue] pre-fills the input. */
    @AiToolModel
    @Serializable
    @SerialName("text")
    data class Text(
        @AiToolDescription("Names the field in the values answered")
        override val id: String,
        @AiToolDescription("Shown beside the field")
        val label: String,
        @AiToolDescription("The text that the field starts with; empty when absent")
        val initialValue: String? = null,
    ) : FormField

    /** Single-choice picker; [options] are the values presented in the picker. */
    @AiToolModel
    @Serializable
    @SerialName("choice")
    data class Choice(
        @AiToolDescription("Names the field in the values answered")
        override val id: String,
        @AiToolDescription("Shown beside the field")
        val label: String,
        @AiToolDescription("What the user chooses among, at least one; the first is selected at first")
        val options: List<String>,
    ) : FormField

    /** Boolean checkbox. */
    @AiToolModel
    @Serializable
    @SerialName("checkbox")
    data class Checkbox(
        @AiToolDescription("Names the field in the values answered")
        override val id: String,
        @AiToolDescription("Shown beside the checkbox, which starts unchecked")
        val label: String,
    ) : FormField
}
