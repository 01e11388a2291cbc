/*
 * Converts FormField.Text to and from a three-element structure: required id and label strings,
 * and an optional, nullable initialValue. The descriptor names the structure "text". It carries a
 * Description annotation on each element, plus class annotations for the AI tool model and a
 * "kind" JSON discriminator. serialize and deserialize only forward to write and read. write lets
 * FormField.Text.writeSelf emit the elements, while read collects them and passes the
 * FormField.Text constructor a bitmask of the elements that were present.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FormField
import kotlin.DeprecationLevel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
)
public object FormFieldTextSerializer : GeneratedSerializer<FormField.Text> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("text", this, 3).also {
            // Each pushAnnotation attaches to the element added just before it, so every
            // addElement must come before its own Description; the true flag marks initialValue as
            // optional.
            it.addElement("id", false)
            it.pushAnnotation(Description("Names the field in the values answered"))
            it.addElement("label", false)
            it.pushAnnotation(Description("Shown beside the field"))
            it.addElement("initialValue", true)
            it.pushAnnotation(Description("The text that the field starts with; empty when absent"))
            it.pushClassAnnotation(AiToolModelAnnotation())
            it.pushClassAnnotation(JsonDiscriminatorAnnotation("kind"))
        }
    fun write(encoder: Encoder, value: FormField.Text) {
        val structuredEncoder = encoder.beginStructure(descriptor)
        FormField.Text.writeSelf(value, structuredEncoder, descriptor)
        structuredEncoder.endStructure(descriptor)
    }

    fun read(decoder: Decoder): FormField.Text {
        var seenFields = 0
        var id: String? = null
        var label: String? = null
        var initialValue: String? = null
        val structuredDecoder = decoder.beginStructure(descriptor)
        // When the format guarantees that all elements come in declared order, each one is read
        // once by its index; otherwise elements arrive by index in any order until DECODE_DONE.
        if (structuredDecoder.decodeSequentially()) {
            id = structuredDecoder.decodeStringElement(descriptor, 0)
            // Bit 0 marks id, bit 1 label and bit 2 initialValue; input with only id and label
            // yields 0b011 = 3 and leaves initialValue null.
            seenFields = seenFields or 0x00000001
            label = structuredDecoder.decodeStringElement(descriptor, 1)
            seenFields = seenFields or 0x00000002
            initialValue = structuredDecoder.decodeNullableSerializableElement(descriptor, 2, StringSerializer, initialValue)
            seenFields = seenFields or 0x00000004
        } else {
            loop@ while (true) {
                when (val index = structuredDecoder.decodeElementIndex(descriptor)) {
                    0 -> {
                        id = structuredDecoder.decodeStringElement(descriptor, 0)
                        seenFields = seenFields or 0x00000001
                    }
                    1 -> {
                        label = structuredDecoder.decodeStringElement(descriptor, 1)
                        seenFields = seenFields or 0x00000002
                    }
                    2 -> {
                        initialValue = structuredDecoder.decodeNullableSerializableElement(descriptor, 2, StringSerializer, initialValue)
                        seenFields = seenFields or 0x00000004
                    }
                    // Any index other than 0 to 2 ends decoding with UnknownFieldException.
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        structuredDecoder.endStructure(descriptor)
        return FormField.Text(seenFields, id, label, initialValue, null)
    }

    /**
     * The order must match element indices 0 to 2; the third is nullable because initialValue may
     * be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer.nullable,
    )

    override fun serialize(encoder: Encoder, value: FormField.Text) {
        write(encoder, value)
    }

    override fun deserialize(decoder: Decoder): FormField.Text {
        return read(decoder)
    }
}
