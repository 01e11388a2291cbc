/*
 * Converts FormField.Checkbox to and from a kotlinx.serialization structure named "checkbox" with
 * two string elements, id at index 0 and label at index 1. A single descriptor, built when the
 * object initializes, is used by both directions. serialize and deserialize forward to
 * writeFormCheckbox and readFormCheckbox. The read path records the elements it saw as bits in a
 * mask and hands the mask to the constructor with the values.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FormField
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object FormCheckboxSerializer : GeneratedSerializer<FormField.Checkbox> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "checkbox",
        generatedSerializer = this,
        elementsCount = 2
    ).also { descriptor ->
        descriptor.addElement("id", isOptional = false)
        // The description is pushed right after its element because pushAnnotation attaches to the
        // last element added.
        descriptor.pushAnnotation(Description("Names the field in the values answered"))
        descriptor.addElement("label", isOptional = false)
        descriptor.pushAnnotation(Description("Shown beside the checkbox, which starts unchecked"))
        // Class-level annotations; the discriminator one carries the key name "kind".
        descriptor.pushClassAnnotation(AiToolModelAnnotation())
        descriptor.pushClassAnnotation(JsonDiscriminatorAnnotation("kind"))
    }

    public fun writeFormCheckbox(encoder: Encoder, checkbox: FormField.Checkbox) {
        val serialDescriptor = descriptor
        // Element writing is left to FormField.Checkbox.writeSelf, bracketed by beginStructure and
        // endStructure on the same descriptor.
        val beginStructure: CompositeEncoder = encoder.beginStructure(serialDescriptor)
        FormField.Checkbox.writeSelf(checkbox, beginStructure, serialDescriptor)
        beginStructure.endStructure(serialDescriptor)
    }

    public fun readFormCheckbox(decoder: Decoder): FormField.Checkbox {
        val serialDescriptor = descriptor
        var reading = true
        // one bit per element that was read
        var seenMask = 0
        var id: String? = null
        var label: String? = null
        val beginStructure: CompositeDecoder = decoder.beginStructure(serialDescriptor)
        // Sequential decoders supply id then label with no index calls, so both bits get set
        // unconditionally.
        if (beginStructure.decodeSequentially()) {
            id = beginStructure.decodeStringElement(serialDescriptor, 0)
            seenMask = 1 or seenMask
            label = beginStructure.decodeStringElement(serialDescriptor, 1)
            seenMask = seenMask or 2
        } else {
            while (reading) {
                val decodeElementIndex =
                    beginStructure.decodeElementIndex(serialDescriptor)
                // -1 ends the loop and unknown indices throw UnknownFieldException. Input
                // {"label":"L","id":"x"} sets bit 2, then bit 1, for a mask of 3. A repeated key
                // simply overwrites the earlier string.
                when (decodeElementIndex) {
                    -1 -> reading = false
                    0 -> {
                        id = beginStructure.decodeStringElement(serialDescriptor, 0)
                        seenMask = 1 or seenMask
                    }
                    1 -> {
                        label = beginStructure.decodeStringElement(serialDescriptor, 1)
                        seenMask = 2 or seenMask
                    }
                    else -> throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(serialDescriptor)
        // An absent element stays null and its bit stays clear. For example, only id present gives
        // mask 1. The trailing argument is null.
        return FormField.Checkbox(seenMask, id, label, null)
    }

    /**
     * Per-element serializers, String and String, in descriptor index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

    override fun serialize(encoder: Encoder, value: FormField.Checkbox) = writeFormCheckbox(encoder, value)

    override fun deserialize(decoder: Decoder): FormField.Checkbox = readFormCheckbox(decoder)
}
