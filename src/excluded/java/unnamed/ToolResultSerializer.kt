/*
 * Converts ToolResult to and from a structure of four fields: callId, toolName, content and
 * isError. Writing hands the open structure to ToolResult.write. Reading fills local variables
 * field by field and records in a bit mask which fields arrived. It then passes that mask and the
 * values to the ToolResult constructor. Element indices 0 to 3 are shared by the descriptor, both
 * decode paths and childSerializers, so all four must stay in step.
 */
package unnamed

import com.alravia.common_ai.conversation.message.ToolResult
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class)
object ToolResultSerializer : GeneratedSerializer<ToolResult> {
    /**
     * All four elements are registered as not optional, and their order here fixes the indices
     * used by the decode paths and childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.common_ai.conversation.message.ToolResult", this, 4).apply {
        addElement("callId", false)
        addElement("toolName", false)
        addElement("content", false)
        addElement("isError", false)
    }

    override fun serialize(encoder: Encoder, value: ToolResult) {
        val descriptor2 = descriptor
        val beginStructure = encoder.beginStructure(descriptor2)
        ToolResult.write(value, beginStructure, descriptor2)
        beginStructure.endStructure(descriptor2)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ToolResult {
        val descriptor2 = descriptor
        var reading = true
        // Bits 1, 2, 4 and 8 mark elements 0 to 3. For example, input holding only callId and
        // isError leaves the mask at 1 or 8 = 9, and the constructor receives that mask next to
        // the defaults still held for the other fields.
        var seenFields = 0
        var callId: String? = null
        var toolName: String? = null
        var content: List<*>? = null
        var isError = false
        val beginStructure = decoder.beginStructure(descriptor2)
        val lazySerializers = ToolResult.lazySerializers()
        // A decoder that reports sequential decoding delivers every element in index order, so
        // each is read once without asking for the next index.
        if (beginStructure.decodeSequentially()) {
            callId = beginStructure.decodeStringElement(descriptor2, 0)
            seenFields = seenFields or 1
            toolName = beginStructure.decodeStringElement(descriptor2, 1)
            seenFields = seenFields or 2
            // The content serializer comes from ToolResult's lazily created table at index 2. The
            // current value is passed as the previous one, for decoders that merge into it.
            content = beginStructure.decodeSerializableElement(
                descriptor2, 2, lazySerializers[2].value as DeserializationStrategy<List<*>>, content,
            )
            seenFields = seenFields or 4
            isError = beginStructure.decodeBooleanElement(descriptor2, 3)
            seenFields = seenFields or 8
        } else {
            while (reading) {
                // -1 is the decoder's end-of-structure marker, and any index outside 0..3 fails
                // with UnknownFieldException.
                when (val index = beginStructure.decodeElementIndex(descriptor2)) {
                    -1 -> reading = false
                    0 -> {
                        callId = beginStructure.decodeStringElement(descriptor2, 0)
                        seenFields = seenFields or 1
                    }
                    1 -> {
                        toolName = beginStructure.decodeStringElement(descriptor2, 1)
                        seenFields = seenFields or 2
                    }
                    2 -> {
                        content = beginStructure.decodeSerializableElement(
                            descriptor2, 2, lazySerializers[2].value as DeserializationStrategy<List<*>>, content,
                        )
                        seenFields = seenFields or 4
                    }
                    3 -> {
                        isError = beginStructure.decodeBooleanElement(descriptor2, 3)
                        seenFields = seenFields or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        beginStructure.endStructure(descriptor2)
        return ToolResult(seenFields, callId, toolName, content, isError, null)
    }

    /**
     * Listed in element-index order, matching the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = ToolResult.lazySerializers()
        return arrayOf(StringSerializer, StringSerializer, lazySerializers[2].value, BooleanSerializer)
    }
}
