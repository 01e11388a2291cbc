/*
 * Writes and reads VideoHoldFrameArguments as a structure of two optional, nullable Long elements:
 * durationMs at index 0 and untilMs at index 1. serialize and deserialize forward to writeBody and
 * readBody, and writeBody lets the class's writeSelf write the elements inside the structure.
 * readBody keeps no seen mask, so an element that never arrives stays null. A structure with
 * neither key decodes to arguments with both values null, and nothing here requires either one.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameArguments
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object VideoHoldFrameArgumentsSerializer: GeneratedSerializer<VideoHoldFrameArguments> {
    /**
     * The order of the addElement calls fixes the indexes that readBody matches on. Each
     * pushAnnotation attaches to the element added just before it.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameArguments", this, 2).apply {
        addElement("durationMs", isOptional = true)
        pushAnnotation(ToolDescriptionAnnotation5(value = "How long to hold, in milliseconds of the recording's frames: clip time in a video session, each clip's own frames in a ui_start_recording clip; give this or untilMs"))
        addElement("untilMs", isOptional = true)
        pushAnnotation(ToolDescriptionAnnotation5(value = "In a video session only: the clip time to hold until, in milliseconds, as video_get_session's elapsedMs counts it; give this or durationMs. A clip time already reached answers at once"))
        pushClassAnnotation(AiToolModelAnnotation16())
    }

    fun writeBody(encoder: Encoder, arguments: VideoHoldFrameArguments) {
        val encoder: CompositeEncoder = encoder.beginStructure(descriptor)
        VideoHoldFrameArguments.writeSelf(arguments, encoder, descriptor)
        encoder.endStructure(descriptor)
    }

    fun readBody(decoder: Decoder): VideoHoldFrameArguments {
        var result: VideoHoldFrameArguments
        var durationMs0: Long? = null
        var untilMs0: Long? = null

        val composite = decoder.beginStructure(descriptor)

        // In sequential mode both elements are read in index order, 0 then 1, each as a nullable
        // Long.
        if (composite.decodeSequentially()) {
            durationMs0 = composite.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), durationMs0)
            untilMs0 = composite.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), untilMs0)
        } else {
            var reading = true
            while (reading) {
                // Keys can come in any order. A key seen twice is decoded again, and its later
                // value replaces the earlier one in the variable.
                val elementIndex = composite.decodeElementIndex(descriptor)
                when (elementIndex) {
                    0 -> {
                        durationMs0 = composite.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), durationMs0)
                    }
                    1 -> {
                        untilMs0 = composite.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), untilMs0)
                    }
                    -1 -> reading = false
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }

        composite.endStructure(descriptor)

        // For example, input carrying only untilMs as 5000 yields durationMs null and untilMs
        // 5000.
        result = VideoHoldFrameArguments(durationMs = durationMs0, untilMs = untilMs0)
        return result
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Both child serializers are nullable, matching the Long? fields, so an explicit null
        // decodes as null instead of failing.
        return arrayOf(Long.serializer().nullable, Long.serializer().nullable)
    }

    override fun serialize(encoder: Encoder, value: VideoHoldFrameArguments) {
        return writeBody(encoder, value)
    }

    override fun deserialize(decoder: Decoder): VideoHoldFrameArguments {
        return readBody(decoder)
    }
}
