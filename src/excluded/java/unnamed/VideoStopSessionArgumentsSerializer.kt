/*
 * Converts VideoStopSessionArguments to and from a structure with one optional, nullable element,
 * sessionId, at index 0. The descriptor is built once in init and carries the element's tool
 * description and a class-level model annotation. Decoding reads that element either in one pass
 * or by index, then builds the arguments from whatever was read. Encoding opens the structure and
 * hands the element writing to writeSelf.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStopSessionArguments
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object VideoStopSessionArgumentsSerializer :
    GeneratedSerializer<VideoStopSessionArguments> {
    override val descriptor: SerialDescriptor

    init {
        // The element count of 1 must match the single addElement call below, since index 0 is the
        // only index the decoder accepts.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoStopSessionArguments", this, 1)
        // Marking the element optional lets input without sessionId decode, leaving it null.
        serialDescriptor.addElement("sessionId", true)
        // pushAnnotation attaches to the most recently added element, so this description belongs
        // to sessionId.
        serialDescriptor.pushAnnotation(AiToolDescription("Id that video_start_session answered; the one session recording when left out"))
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotation())
        descriptor = serialDescriptor
    }

    override fun deserialize(decoder: Decoder): VideoStopSessionArguments {
        var reading = true
        var sessionId: String? = null
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // When the decoder promises elements in order, index 0 is read once without asking for
        // indices.
        if (input.decodeSequentially()) {
            sessionId = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), sessionId)
        } else {
            while (reading) {
                val index = input.decodeElementIndex(descriptor)
                when (index) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    // Any index but 0 or DECODE_DONE throws UnknownFieldException. A repeated
                    // sessionId keeps the last value read.
                    0 -> sessionId = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), sessionId)
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        return VideoStopSessionArguments(sessionId)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The order here must follow the descriptor's indices, so entry 0 is the nullable String
        // serializer of sessionId.
        return arrayOf<KSerializer<*>>(String.serializer().nullable)
    }

    override fun serialize(encoder: Encoder, value: VideoStopSessionArguments) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        VideoStopSessionArguments.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
