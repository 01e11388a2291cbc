/*
 * Converts an AskUserResult to and from a two-element structure, with button at index 0 and the
 * optional values at index 1. The descriptor fixes those indexes and carries the description
 * annotations. serialize leaves the writing to AskUserResult.`$writeSelf`. deserialize reads the
 * elements itself through the same child serializers and builds the result from a bitmask of the
 * elements it read.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.AskUserResult
import com.alravia.dbschema.ai.client.tool.PressedButton
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [AskUserResult]. Its descriptor carries the descriptions of the elements that end up
 * in the schema the model reads.
 */
public object AskUserResultSerializer : GeneratedSerializer<AskUserResult> {
    /**
     * Element indexes follow the order of addElement, so button is 0 and values is 1;
     * childSerializers and both branches of deserialize use the same indexes.
     */
    override val descriptor: SerialDescriptor = run {
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.client.tool.AskUserResult", this, 2).also {
            it.addElement("button", isOptional = false)
            // pushAnnotation attaches to the element added last, so each description has to follow
            // its own addElement.
            it.pushAnnotation(AiToolDescription("CANCEL as well where the user closed the window"))
            // Optional, so input may leave values out; deserialize then passes null for it.
            it.addElement("values", isOptional = true)
            it.pushAnnotation(AiToolDescription("One value per field, in the order of the fields; empty unless the user pressed OK"))
            it.pushClassAnnotation(AiToolModelAnnotation())
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = AskUserResult.`$childSerializers`
        return arrayOf(serializers[0].value, serializers[1].value)
    }

    override fun serialize(encoder: Encoder, value: AskUserResult) {
        val descriptor = descriptor
        encoder.beginStructure(descriptor).run {
            AskUserResult.`$writeSelf`(value, this, descriptor)
            endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): AskUserResult {
        val descriptor = descriptor
        var button: PressedButton? = null
        @Suppress("UNCHECKED_CAST")
        var values: List<AiDynamicObject?>? = null
        // Bit 0x1 marks that button was read and 0x2 that values was, so reading both gives 3 and
        // reading only button gives 1.
        var seen1 = 0
        decoder.beginStructure(descriptor).run {
            val serializers = AskUserResult.`$childSerializers`
            // In this branch the format supplies both elements in order, so neither is looked up
            // by index.
            if (decodeSequentially()) {
                button = decodeSerializableElement(descriptor, 0, serializers[0].value as DeserializationStrategy<PressedButton>, button); seen1 = seen1 or 0x1
                values = decodeSerializableElement(descriptor, 1, serializers[1].value as DeserializationStrategy<List<AiDynamicObject?>>, values); seen1 = seen1 or 0x2
            } else {
                var notDone = true
                while (notDone) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> { button = decodeSerializableElement(descriptor, 0, serializers[0].value as DeserializationStrategy<PressedButton>, button); seen1 = seen1 or 0x1 }
                        1 -> { values = decodeSerializableElement(descriptor, 1, serializers[1].value as DeserializationStrategy<List<AiDynamicObject?>>, values); seen1 = seen1 or 0x2 }
                        CompositeDecoder.DECODE_DONE -> notDone = false
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            endStructure(descriptor)
        }
        return AskUserResult(seen1, button, values, null)
    }
}
