/*
 * Writes and reads VideoHoldFrameResult as a structure with one required Long element, heldMs.
 * serialize and deserialize forward to writeBody and readBody, and writeBody has the class's
 * writeSelf fill the structure. readBody reads heldMs either sequentially or by index and sets bit
 * 1 of a mask when it arrives. When the structure ends without heldMs, readBody raises the missing
 * field error.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object VideoHoldFrameResultSerializer: GeneratedSerializer<VideoHoldFrameResult> {
    /**
     * heldMs is element 0, and its description annotation is pushed right after it. The class
     * annotation is the same one the hold frame arguments descriptor uses.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoHoldFrameResult", this, 1).apply {
        addElement("heldMs", isOptional = false)
        pushAnnotation(ToolDescriptionAnnotation5(value = "How long the hold lasted, in milliseconds of the recording's frames, the least of every clip's where several recorded; 0 where untilMs had been reached already"))
        pushClassAnnotation(AiToolModelAnnotation16())
    }

    fun writeBody(encoder: Encoder, result: VideoHoldFrameResult) {
        val encoder: CompositeEncoder = encoder.beginStructure(descriptor)
        VideoHoldFrameResult.writeSelf(result, encoder, descriptor)
        encoder.endStructure(descriptor)
    }

    @OptIn(InternalSerializationApi::class)
    fun readBody(decoder: Decoder): VideoHoldFrameResult {
        var result: VideoHoldFrameResult
        var seenMask0 = 0
        // The 0L start value is never returned as such: without a decoded heldMs, the mask check
        // throws first.
        var heldMs0 = 0L

        val composite = decoder.beginStructure(descriptor)

        if (composite.decodeSequentially()) {
            // heldMs is a non-null Long, so it is read with the primitive decodeLongElement and no
            // serializer.
            heldMs0 = composite.decodeLongElement(descriptor, 0)
            seenMask0 = seenMask0 or 1
        } else {
            var reading = true
            while (reading) {
                val elementIndex = composite.decodeElementIndex(descriptor)
                when (elementIndex) {
                    0 -> {
                        heldMs0 = composite.decodeLongElement(descriptor, 0)
                        seenMask0 = seenMask0 or 1
                    }
                    -1 -> reading = false
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }

        composite.endStructure(descriptor)

        // "heldMs" is required
        if ((seenMask0 and 1) != 1) {
            // With a seen mask of 0 against the required mask of 1, the error names heldMs as the
            // missing field.
            throwMissingFieldException(seenMask0, 1, descriptor)
        }
        result = VideoHoldFrameResult(heldMs = heldMs0)
        return result
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Matches the element's non-null Long type.
        return arrayOf(Long.serializer())
    }

    override fun serialize(encoder: Encoder, value: VideoHoldFrameResult) {
        return writeBody(encoder, value)
    }

    override fun deserialize(decoder: Decoder): VideoHoldFrameResult {
        return readBody(decoder)
    }
}
