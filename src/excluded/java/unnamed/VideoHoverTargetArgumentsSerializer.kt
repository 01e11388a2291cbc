/*
 * Encodes and decodes VideoHoverTargetArguments as a two-element structure, target then
 * durationMs. The init block builds the descriptor once, with an AiToolDescription on each element
 * and a class annotation. Encoding defers to the class's writeSelf. Decoding records which
 * elements were present in a bit mask and hands it to the constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetArguments

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [VideoHoverTargetArguments], whose descriptor carries the description of each
 * argument.
 */
public object VideoHoverTargetArgumentsSerializer : GeneratedSerializer<VideoHoverTargetArguments> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetArguments",
            this,
            2,
        )
        // False marks target as required. Each pushAnnotation attaches to the element added just
        // before it, so these pairs must keep their order.
        serialDescriptor.addElement("target", false)
        serialDescriptor.pushAnnotation(
            AiToolDescriptionAnnotation3("Address of what to hover over, the cursor ending at its click point"),
        )
        // True marks durationMs as optional, so the input may leave it out.
        serialDescriptor.addElement("durationMs", true)
        serialDescriptor.pushAnnotation(
            AiToolDescriptionAnnotation3(
                "How long the cursor holds still over the target once it has arrived, in milliseconds," +
                    " 0 or more; 1500 when left out, which outlasts a tooltip's show delay",
            ),
        )
        serialDescriptor.pushClassAnnotation(ToolClassAnnotation())
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: VideoHoverTargetArguments) {
        val output = encoder.beginStructure(descriptor)
        VideoHoverTargetArguments.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VideoHoverTargetArguments {
        var reading = true
        // One bit per element read, so that the constructor gives the others their defaults.
        var seen = 0
        var target: Address? = null
        var durationMs = 0L
        val input = decoder.beginStructure(descriptor)
        // Formats that promise every element in index order read both here without asking for
        // indexes.
        if (input.decodeSequentially()) {
            target = input.decodeSerializableElement(descriptor, 0, AddressSerializer, target)
            seen = seen or 1
            durationMs = input.decodeLongElement(descriptor, 1)
            seen = seen or 2
        } else {
            while (reading) {
                // Otherwise elements come by index in any order until DECODE_DONE, and an index
                // other than 0 or 1 is refused.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        target = input.decodeSerializableElement(descriptor, 0, AddressSerializer, target)
                        seen = seen or 1
                    }
                    1 -> {
                        durationMs = input.decodeLongElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Input holding only target ends with seen at 1. Bit 2 is clear, so the constructor is
        // told durationMs was absent rather than given the placeholder 0.
        return VideoHoverTargetArguments(seen, target, durationMs, null)
    }

    /**
     * Ordered by element index, target then durationMs, as in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(AddressSerializer, LongSerializer)
}
