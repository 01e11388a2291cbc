/*
 * Converts FieldValue.TextValue to and from a kotlinx.serialization structure named "text" with
 * two string elements, id at index 0 and text at index 1. One descriptor, created with the object,
 * serves both writing and reading. serialize and deserialize forward to writeTextValue and
 * readTextValue. On reading, each element that arrives sets a bit in a mask, and the mask is
 * passed to the constructor along with the values.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.FieldValue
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
object TextValueSerializer : GeneratedSerializer<FieldValue.TextValue> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "text",
        generatedSerializer = this,
        elementsCount = 2
    ).also { descriptor ->
        descriptor.addElement("id", isOptional = false)
        // pushAnnotation always targets the element added most recently, so this order pairs each
        // description with its element.
        descriptor.pushAnnotation(Description("The id of the field"))
        descriptor.addElement("text", isOptional = false)
        descriptor.pushAnnotation(Description("The text that the user left in the field"))
        // Whole-class annotations; the discriminator one gives the key name "kind".
        descriptor.pushClassAnnotation(AiToolModelAnnotation())
        descriptor.pushClassAnnotation(JsonDiscriminatorAnnotation("kind"))
    }

    public fun writeTextValue(encoder: Encoder, value: FieldValue.TextValue) {
        val serialDescriptor = descriptor
        // writeSelf on the model writes the elements, and it has to stay between beginStructure
        // and endStructure.
        val beginStructure: CompositeEncoder = encoder.beginStructure(serialDescriptor)
        FieldValue.TextValue.writeSelf(value, beginStructure, serialDescriptor)
        beginStructure.endStructure(serialDescriptor)
    }

    public fun readTextValue(decoder: Decoder): FieldValue.TextValue {
        val serialDescriptor = descriptor
        var reading = true
        // one bit per element that was read
        var seenMask = 0
        var id: String? = null
        var text: String? = null
        val beginStructure: CompositeDecoder = decoder.beginStructure(serialDescriptor)
        // When the decoder reads sequentially, id and text come in index order and are read
        // without index lookups.
        if (beginStructure.decodeSequentially()) {
            id = beginStructure.decodeStringElement(serialDescriptor, 0)
            seenMask = 1 or seenMask
            text = beginStructure.decodeStringElement(serialDescriptor, 1)
            seenMask = seenMask or 2
        } else {
            while (reading) {
                val decodeElementIndex =
                    beginStructure.decodeElementIndex(serialDescriptor)
                // -1 ends decoding and unknown indices throw UnknownFieldException. Order is free,
                // and a repeated key overwrites the previous string. For example,
                // {"text":"hi","id":"t"} gives mask 2, then 3.
                when (decodeElementIndex) {
                    -1 -> reading = false
                    0 -> {
                        id = beginStructure.decodeStringElement(serialDescriptor, 0)
                        seenMask = 1 or seenMask
                    }
                    1 -> {
                        text = beginStructure.decodeStringElement(serialDescriptor, 1)
                        seenMask = 2 or seenMask
                    }
                    else -> throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(serialDescriptor)
        // A missing element stays null with its bit clear, so text alone yields mask 2. The last
        // constructor argument is null.
        return FieldValue.TextValue(seenMask, id, text, null)
    }

    /**
     * String serializers for id and text, in the descriptor's element order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

    override fun serialize(encoder: Encoder, value: FieldValue.TextValue) = writeTextValue(encoder, value)

    override fun deserialize(decoder: Decoder): FieldValue.TextValue = readTextValue(decoder)
}
