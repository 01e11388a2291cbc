/*
 * Converts FormField.Choice to and from a kotlinx.serialization structure named "choice" with
 * three elements: string id, string label, and a list of string options. The descriptor is shared
 * by both directions. The options serializer is not built here but taken from a cached array on
 * FormField.Choice, both when reading and in childSerializers. Reading gathers the elements and a
 * three-bit presence mask, then passes everything to the constructor.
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
object FormChoiceSerializer : GeneratedSerializer<FormField.Choice> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "choice",
        generatedSerializer = this,
        elementsCount = 3
    ).also { descriptor ->
        descriptor.addElement("id", isOptional = false)
        // Each description follows its own addElement, because pushAnnotation attaches to the
        // element added last.
        descriptor.pushAnnotation(Description("Names the field in the values answered"))
        descriptor.addElement("label", isOptional = false)
        descriptor.pushAnnotation(Description("Shown beside the field"))
        descriptor.addElement("options", isOptional = false)
        descriptor.pushAnnotation(
            Description("What the user chooses among, at least one; the first is selected at first")
        )
        // Annotations on the whole class, including a discriminator that names the key "kind".
        descriptor.pushClassAnnotation(AiToolModelAnnotation())
        descriptor.pushClassAnnotation(JsonDiscriminatorAnnotation("kind"))
    }

    public fun writeFormChoice(encoder: Encoder, choice: FormField.Choice) {
        val serialDescriptor = descriptor
        // FormField.Choice.writeSelf writes all three elements, and endStructure must close what
        // beginStructure opened.
        val beginStructure: CompositeEncoder = encoder.beginStructure(serialDescriptor)
        FormField.Choice.writeSelf(choice, beginStructure, serialDescriptor)
        beginStructure.endStructure(serialDescriptor)
    }

    public fun readFormChoice(decoder: Decoder): FormField.Choice {
        val serialDescriptor = descriptor
        var reading = true
        // one bit per element that was read
        var seenMask = 0
        var id: String? = null
        var label: String? = null
        var options: List<String>? = null
        val beginStructure: CompositeDecoder = decoder.beginStructure(serialDescriptor)
        // The cached serializers are fetched once per read, and entry 2 is unwrapped with .value
        // wherever the list serializer is needed.
        val cachedChildSerializers = FormField.Choice.`$childSerializers`
        if (beginStructure.decodeSequentially()) {
            id = beginStructure.decodeStringElement(serialDescriptor, 0)
            seenMask = 1 or seenMask
            label = beginStructure.decodeStringElement(serialDescriptor, 1)
            seenMask = seenMask or 2
            // The current options value, null on this path, is passed as the previous value that
            // decodeSerializableElement may build on.
            options = beginStructure.decodeSerializableElement(
                serialDescriptor,
                2,
                cachedChildSerializers[2].value,
                options
            )
            seenMask = seenMask or 4
        } else {
            while (reading) {
                val decodeElementIndex =
                    beginStructure.decodeElementIndex(serialDescriptor)
                // -1 stops the loop and indices above 2 throw. The string elements are overwritten
                // when repeated. For options, the earlier list is passed back in, so the list
                // serializer can merge a repeated element with what was read before.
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
                    2 -> {
                        options = beginStructure.decodeSerializableElement(
                            serialDescriptor,
                            2,
                            cachedChildSerializers[2].value,
                            options
                        )
                        // Bit 4 marks options. With all three elements read the mask is 1 or 2 or
                        // 4, which is 7.
                        seenMask = seenMask or 4
                    }
                    else -> throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(serialDescriptor)
        // Elements that never arrived stay null with their bits clear. The mask, the three values
        // and a trailing null go to the constructor.
        return FormField.Choice(seenMask, id, label, options, null)
    }

    /**
     * Lists serializers in element index order. The third comes from the same cached array the
     * read path uses, so both agree on how options is handled.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val cachedChildSerializers = FormField.Choice.`$childSerializers`
        return arrayOf(String.serializer(), String.serializer(), cachedChildSerializers[2].value)
    }

    override fun serialize(encoder: Encoder, value: FormField.Choice) = writeFormChoice(encoder, value)

    override fun deserialize(decoder: Decoder): FormField.Choice = readFormChoice(decoder)
}
