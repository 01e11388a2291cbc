/*
 * Converts CaptureSubject.OfNode to and from a structured format through the kotlinx.serialization
 * encoder and decoder API. Encoding hands the fields to the value's own writeSelf inside one
 * structure. Decoding reads "target" (an Address, via AddressSerializer) and "scale" (a Double) in
 * whatever order the decoder offers them, and records which ones arrived in a bit mask. The
 * descriptor fixes element names, indices and optionality, and childSerializers must list
 * serializers in that same index order.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonClassDiscriminator

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object NodeCaptureSerializer : GeneratedSerializer<CaptureSubject.OfNode> {

    public fun write(encoder: Encoder, `self`: CaptureSubject.OfNode) {
        // beginStructure and endStructure must bracket every element write so that the format can
        // open and close the object around them.
        val compositeOutput = encoder.beginStructure(descriptor)
        self.writeSelf(compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    public fun read(decoder: Decoder): CaptureSubject.OfNode {
        var `seen1`: Int = 0
        var target: Address? = null
        var scale: Double = 0.0
        val decoder = decoder.beginStructure(descriptor)
        // A decoder that reports sequential decoding promises every element in index order, so
        // both are read directly and the mask is set to 0x3.
        if (decoder.decodeSequentially()) {
            target = decoder.decodeSerializableElement(descriptor, 0, AddressSerializer, target)
            scale = decoder.decodeDoubleElement(descriptor, 1)
            seen1 = 0x00000003
        } else {
            while (true) {
                // Each index maps to one mask bit: 0 sets 0x1 for target and 1 sets 0x2 for scale.
                val index = decoder.decodeElementIndex(descriptor)
                when (index) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        target = decoder.decodeSerializableElement(descriptor, 0, AddressSerializer, target)
                        seen1 = seen1 or 0x00000001
                    }
                    1 -> {
                        scale = decoder.decodeDoubleElement(descriptor, 1)
                        seen1 = seen1 or 0x00000002
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        decoder.endStructure(descriptor)
        // target has no default, so input holding only scale leaves seen1 at 0x2; 0x2 and 0x1 is
        // 0, so this throws before the !! below could run on null.
        if ((seen1 and 0x00000001) != 0x00000001) throwMissingFieldException(seen1, 0x00000001, descriptor)
        // an absent scale keeps the declared default
        return if ((seen1 and 0x00000002) != 0) {
            CaptureSubject.OfNode(
                `target` = target!!,
                `scale` = scale
            )
        } else {
            CaptureSubject.OfNode(
                `target` = target!!
            )
        }
    }

    override fun serialize(encoder: Encoder, value: CaptureSubject.OfNode) = write(encoder, value)

    override fun deserialize(decoder: Decoder): CaptureSubject.OfNode = read(decoder)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("node", this, 2).apply {
            addElement("target", false)
            pushAnnotation(AiToolDescription("Address to capture, at the node it anchors to: a tab or a column captures its header, a diagram element is cropped from the diagram"))
            addElement("scale", true)
            pushAnnotation(AiToolDescription("Render scale, above 0 and at most 8; 1 by default. 2 renders at true double resolution rather than upscaling. A recording at a scale above 1 renders the square of it in pixels per frame, and is refused above 16777216 pixels a frame"))
            // pushClassAnnotation applies to the whole class, not to one element;
            // JsonClassDiscriminator names "@type" as the key that holds the subtype in
            // polymorphic JSON.
            pushClassAnnotation(ToolArgs())
            pushClassAnnotation(JsonClassDiscriminator("@type"))
        }

    /**
     * The order matches the element indices: AddressSerializer for 0 and the Double serializer for
     * 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AddressSerializer,
        Double.serializer(),
    )
}
