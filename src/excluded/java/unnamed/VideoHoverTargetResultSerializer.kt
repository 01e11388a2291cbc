/*
 * Encodes and decodes VideoHoverTargetResult as a two-element structure, tooltip then over, both
 * optional and nullable. The init block builds the descriptor once, with an AiToolDescription on
 * each element and a class annotation. Encoding defers to the class's writeSelf. Decoding tracks
 * which elements were present in a bit mask handed to the constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetResult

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

/**
 * Serializer for [VideoHoverTargetResult], whose descriptor carries the description of each
 * field.
 */
public object VideoHoverTargetResultSerializer : GeneratedSerializer<VideoHoverTargetResult> {
    /**
     * Built once in init and shared by every serialize and deserialize call.
     */
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoverTargetResult",
            this,
            2,
        )
        // Both elements are declared optional, so an empty structure decodes with seen at 0. Each
        // pushAnnotation attaches to the element added just before it.
        serialDescriptor.addElement("tooltip", true)
        serialDescriptor.pushAnnotation(
            AiToolDescriptionAnnotation3("The text of the tooltip showing when the hover ended; absent where none shows"),
        )
        serialDescriptor.addElement("over", true)
        serialDescriptor.pushAnnotation(
            AiToolDescriptionAnnotation3(
                "Id path of the node under the cursor, as a click's result names what it clicked; empty where" +
                    " the node and its ancestors carry no id, absent where the cursor is over no node of the" +
                    " instance",
            ),
        )
        serialDescriptor.pushClassAnnotation(ToolClassAnnotation())
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: VideoHoverTargetResult) {
        val output = encoder.beginStructure(descriptor)
        VideoHoverTargetResult.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VideoHoverTargetResult {
        var reading = true
        // One bit per element read, so that the constructor gives the others their defaults.
        var seen = 0
        var tooltip: String? = null
        var over: String? = null
        val input = decoder.beginStructure(descriptor)
        if (input.decodeSequentially()) {
            // Nullable decoding accepts an explicit null, so an element present as null still sets
            // its bit while holding null.
            tooltip = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, tooltip)
            seen = seen or 1
            over = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, over)
            seen = seen or 2
        } else {
            while (reading) {
                // Keeps reading until the decoder reports DECODE_DONE, and indexes outside 0 and 1
                // are refused.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        tooltip = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, tooltip)
                        seen = seen or 1
                    }
                    1 -> {
                        over = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, over)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Input with only over ends with seen at 2. Tooltip's bit is clear, so the constructor is
        // told tooltip was absent rather than null.
        return VideoHoverTargetResult(seen, tooltip, over, null)
    }

    /**
     * Both are wrapped as nullable, in element index order, matching the nullable decoding above.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(StringSerializer.nullable, StringSerializer.nullable)
}
