/*
 * Writes and reads VideoHighlightTargetResult with kotlinx.serialization as a structure with one
 * required element, bounds, which BoundsSerializer handles. serialize and deserialize only forward
 * to writeBody and readBody. writeBody leaves the element writing to the class's own writeSelf,
 * between beginStructure and endStructure. readBody decodes either in order or by index, records
 * the elements it saw in a bit mask, and fails when bounds never came.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHighlightTargetResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object VideoHighlightTargetResultSerializer: GeneratedSerializer<VideoHighlightTargetResult> {
    /**
     * Element 0 is bounds. The description annotation belongs to it because it is pushed right
     * after it, while the class annotation describes the whole result.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoHighlightTargetResult", this, 1).apply {
        addElement("bounds", isOptional = false)
        pushAnnotation(HighlightResultDescription("Where target is on screen, as it was highlighted"))
        pushClassAnnotation(AiToolModelAnnotation15())
    }

    fun writeBody(encoder: Encoder, result: VideoHighlightTargetResult) {
        val encoder: CompositeEncoder = encoder.beginStructure(descriptor)
        VideoHighlightTargetResult.writeSelf(result, encoder, descriptor)
        encoder.endStructure(descriptor)
    }

    @OptIn(InternalSerializationApi::class)
    fun readBody(decoder: Decoder): VideoHighlightTargetResult {
        var result: VideoHighlightTargetResult
        var seenMask0 = 0
        var bounds0: Bounds?

        val composite = decoder.beginStructure(descriptor)

        // A decoder that decodes sequentially hands over the one element at index 0 without being
        // asked for an index, so it is read directly and marked as seen.
        if (composite.decodeSequentially()) {
            bounds0 = composite.decodeSerializableElement(descriptor, 0, BoundsSerializer, null)
            seenMask0 = seenMask0 or 1
        } else {
            bounds0 = null
            var reading = true
            while (reading) {
                val elementIndex = composite.decodeElementIndex(descriptor)
                // Index -1 means the decoder has no more elements. Any other index besides 0 is
                // not in the descriptor and is rejected.
                when (elementIndex) {
                    0 -> {
                        bounds0 = composite.decodeSerializableElement(descriptor, 0, BoundsSerializer, bounds0)
                        seenMask0 = seenMask0 or 1
                    }
                    -1 -> reading = false
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }

        composite.endStructure(descriptor)

        // "bounds" is required
        if ((seenMask0 and 1) != 1) {
            throwMissingFieldException(seenMask0, 1, descriptor)
        }
        // The mask check above guarantees that bounds0 was assigned a non-null Bounds, so the
        // non-null assertion cannot fail here.
        result = VideoHighlightTargetResult(bounds = bounds0!!)
        return result
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(BoundsSerializer)
    }

    override fun serialize(encoder: Encoder, value: VideoHighlightTargetResult) {
        return writeBody(encoder, value)
    }

    override fun deserialize(decoder: Decoder): VideoHighlightTargetResult {
        return readBody(decoder)
    }
}
