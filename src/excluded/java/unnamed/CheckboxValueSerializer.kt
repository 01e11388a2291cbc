/*
 * Converts FieldValue.CheckboxValue to and from any kotlinx.serialization format as a structure
 * named "checkbox", with a string id at index 0 and a boolean checked at index 1. The descriptor
 * is built once and drives both directions, and serialize and deserialize only forward to the
 * write and read methods. Reading gathers the elements into locals plus a bitmask of which ones
 * arrived, then passes them all to the model's constructor.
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
object CheckboxValueSerializer : GeneratedSerializer<FieldValue.CheckboxValue> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "checkbox",
        generatedSerializer = this,
        elementsCount = 2
    ).also { descriptor ->
        descriptor.addElement("id", isOptional = false)
        // Each pushAnnotation attaches to the element added just before it, so every addElement
        // has to come before its own description.
        descriptor.pushAnnotation(Description("The id of the field"))
        descriptor.addElement("checked", isOptional = false)
        descriptor.pushAnnotation(Description("Whether the user checked the box"))
        // Class annotations apply to the whole structure; the second one carries the key name
        // "kind".
        descriptor.pushClassAnnotation(AiToolModelAnnotation())
        descriptor.pushClassAnnotation(JsonDiscriminatorAnnotation("kind"))
    }

    public fun writeCheckboxValue(encoder: Encoder, value: FieldValue.CheckboxValue) {
        val serialDescriptor = descriptor
        // writeSelf on the model writes the elements, and it has to run between beginStructure and
        // endStructure on the same descriptor.
        val beginStructure: CompositeEncoder = encoder.beginStructure(serialDescriptor)
        FieldValue.CheckboxValue.writeSelf(value, beginStructure, serialDescriptor)
        beginStructure.endStructure(serialDescriptor)
    }

    public fun readCheckboxValue(decoder: Decoder): FieldValue.CheckboxValue {
        val serialDescriptor = descriptor
        var reading = true
        // one bit per element that was read
        var seenMask = 0
        var id: String? = null
        var checked = false
        val beginStructure: CompositeDecoder = decoder.beginStructure(serialDescriptor)
        // A decoder that reads sequentially delivers every element in index order, so both are
        // read directly without asking for indices.
        if (beginStructure.decodeSequentially()) {
            id = beginStructure.decodeStringElement(serialDescriptor, 0)
            seenMask = 1 or seenMask
            checked = beginStructure.decodeBooleanElement(serialDescriptor, 1)
            seenMask = seenMask or 2
        } else {
            while (reading) {
                val decodeElementIndex =
                    beginStructure.decodeElementIndex(serialDescriptor)
                // -1 ends the structure. Elements may arrive in any order, and a repeated one
                // overwrites the earlier value. For input {"checked":true,"id":"a"} the mask goes
                // 0, then 2, then 3.
                when (decodeElementIndex) {
                    -1 -> reading = false
                    0 -> {
                        id = beginStructure.decodeStringElement(serialDescriptor, 0)
                        seenMask = 1 or seenMask
                    }
                    1 -> {
                        checked = beginStructure.decodeBooleanElement(serialDescriptor, 1)
                        seenMask = 2 or seenMask
                    }
                    else -> throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(serialDescriptor)
        // A missing id stays null and a missing checked stays false. The mask (3 when both were
        // read, 1 when checked was absent) goes to the constructor with them, and the last
        // argument is null.
        return FieldValue.CheckboxValue(seenMask, id, checked, null)
    }

    /**
     * Serializers in element index order, matching the descriptor: String for id and Boolean for
     * checked.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Boolean.serializer()
    )

    override fun serialize(encoder: Encoder, value: FieldValue.CheckboxValue) =
        writeCheckboxValue(encoder, value)

    override fun deserialize(decoder: Decoder): FieldValue.CheckboxValue =
        readCheckboxValue(decoder)
}
