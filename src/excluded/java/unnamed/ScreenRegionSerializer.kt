/*
 * Converts CaptureSubject.OfScreenRegion to and from a structured format through the
 * kotlinx.serialization encoder and decoder API. Writing hands the fields to the value's writeSelf
 * inside one structure. Reading collects four Int elements, x, y, width and height, and records
 * each arrival as one bit of a mask. The region is built only once all four bits are set. The
 * descriptor supplies names, indices and tool descriptions, and childSerializers lists one Int
 * serializer per index.
 */
package unnamed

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
object ScreenRegionSerializer : GeneratedSerializer<CaptureSubject.OfScreenRegion> {

    public fun write(encoder: Encoder, `self`: CaptureSubject.OfScreenRegion) {
        val compositeOutput = encoder.beginStructure(descriptor)
        self.writeSelf(compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    public fun read(decoder: Decoder): CaptureSubject.OfScreenRegion {
        var `seen1`: Int = 0
        var x: Int = 0
        var y: Int = 0
        var width: Int = 0
        var height: Int = 0
        val decoder = decoder.beginStructure(descriptor)
        // With sequential decoding the format yields all four elements in index order, so the mask
        // goes straight to 0xF.
        if (decoder.decodeSequentially()) {
            x = decoder.decodeIntElement(descriptor, 0)
            y = decoder.decodeIntElement(descriptor, 1)
            width = decoder.decodeIntElement(descriptor, 2)
            height = decoder.decodeIntElement(descriptor, 3)
            seen1 = 0x0000000F
        } else {
            while (true) {
                val index = decoder.decodeElementIndex(descriptor)
                // Index n sets bit 1 shl n: 0x1 for x, 0x2 for y, 0x4 for width and 0x8 for
                // height. An index outside 0 to 3 throws UnknownFieldException.
                when (index) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        x = decoder.decodeIntElement(descriptor, 0)
                        seen1 = seen1 or 0x00000001
                    }
                    1 -> {
                        y = decoder.decodeIntElement(descriptor, 1)
                        seen1 = seen1 or 0x00000002
                    }
                    2 -> {
                        width = decoder.decodeIntElement(descriptor, 2)
                        seen1 = seen1 or 0x00000004
                    }
                    3 -> {
                        height = decoder.decodeIntElement(descriptor, 3)
                        seen1 = seen1 or 0x00000008
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        decoder.endStructure(descriptor)
        // Every element is required because no Int here has a fallback. For input lacking height,
        // seen1 ends at 0x7, and 0x7 and 0xF is 0x7, not 0xF. The missing-field exception then
        // reports the absent element instead of building a region whose height is 0.
        if ((seen1 and 0x0000000F) != 0x0000000F) throwMissingFieldException(seen1, 0x0000000F, descriptor)
        // The values pass through unchecked, so the ranges stated in the descriptions are not
        // enforced by this method.
        return CaptureSubject.OfScreenRegion(
            `x` = x,
            `y` = y,
            `width` = width,
            `height` = height
        )
    }

    override fun serialize(encoder: Encoder, value: CaptureSubject.OfScreenRegion) = write(encoder, value)

    override fun deserialize(decoder: Decoder): CaptureSubject.OfScreenRegion = read(decoder)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("screenRegion", this, 4).apply {
            addElement("x", false)
            // Each pushAnnotation attaches its description to the element added immediately before
            // it.
            pushAnnotation(AiToolDescription("Left edge in logical screen coordinates, at or above 0"))
            addElement("y", false)
            pushAnnotation(AiToolDescription("Top edge in logical screen coordinates, at or above 0"))
            addElement("width", false)
            pushAnnotation(AiToolDescription("Width in logical screen pixels, above 0; x + width must stay inside the screen. On a screen of a higher scale the image comes back that many times wider"))
            addElement("height", false)
            pushAnnotation(AiToolDescription("Height in logical screen pixels, above 0; y + height must stay inside the screen. On a screen of a higher scale the image comes back that many times taller"))
            // These annotations apply to the class as a whole: ToolArgs, and
            // JsonClassDiscriminator naming "@type" as the key that holds the subtype in
            // polymorphic JSON.
            pushClassAnnotation(ToolArgs())
            pushClassAnnotation(JsonClassDiscriminator("@type"))
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
    )
}
