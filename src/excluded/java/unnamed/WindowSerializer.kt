/*
 * Converts CaptureSubject.OfWindow to and from a structured format through the
 * kotlinx.serialization encoder and decoder API. Writing hands the fields to the value's writeSelf
 * between beginStructure and endStructure. Reading takes a required String "window" and an
 * optional Double "scale" in any order and marks each in a bit mask. It then picks the constructor
 * by whether scale arrived. The descriptor and childSerializers share one index order: 0 for
 * window and 1 for scale.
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
object WindowSerializer : GeneratedSerializer<CaptureSubject.OfWindow> {

    public fun write(encoder: Encoder, `self`: CaptureSubject.OfWindow) {
        val compositeOutput = encoder.beginStructure(descriptor)
        self.writeSelf(compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    public fun read(decoder: Decoder): CaptureSubject.OfWindow {
        var `seen1`: Int = 0
        var window: String? = null
        var scale: Double = 0.0
        val decoder = decoder.beginStructure(descriptor)
        // Sequential decoding delivers both elements in order, so the mask is set to 0x3 without
        // checking each one.
        if (decoder.decodeSequentially()) {
            window = decoder.decodeStringElement(descriptor, 0)
            scale = decoder.decodeDoubleElement(descriptor, 1)
            seen1 = 0x00000003
        } else {
            while (true) {
                val index = decoder.decodeElementIndex(descriptor)
                // Index 0 sets 0x1 for window and index 1 sets 0x2 for scale; any other index
                // throws UnknownFieldException.
                when (index) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        window = decoder.decodeStringElement(descriptor, 0)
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
        // Only window is required. Input holding just scale leaves seen1 at 0x2, and 0x2 and 0x1
        // is 0, so this throws before window!! could run on null.
        if ((seen1 and 0x00000001) != 0x00000001) throwMissingFieldException(seen1, 0x00000001, descriptor)
        // an absent scale keeps the declared default
        return if ((seen1 and 0x00000002) != 0) {
            CaptureSubject.OfWindow(
                `window` = window!!,
                `scale` = scale
            )
        } else {
            // For input with only window, seen1 is 0x1, and 0x1 and 0x2 is 0, so this branch
            // builds the value without scale.
            CaptureSubject.OfWindow(
                `window` = window!!
            )
        }
    }

    override fun serialize(encoder: Encoder, value: CaptureSubject.OfWindow) = write(encoder, value)

    override fun deserialize(decoder: Decoder): CaptureSubject.OfWindow = read(decoder)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("window", this, 2).apply {
            addElement("window", false)
            pushAnnotation(AiToolDescription("Id of the window to capture whole"))
            addElement("scale", true)
            pushAnnotation(AiToolDescription("Render scale, above 0 and at most 8; 1 by default. 2 renders at true double resolution rather than upscaling. A recording at a scale above 1 renders the square of it in pixels per frame, and is refused above 16777216 pixels a frame"))
            // ToolArgs and a JsonClassDiscriminator of "@type" apply to the class as a whole, not
            // to any one element.
            pushClassAnnotation(ToolArgs())
            pushClassAnnotation(JsonClassDiscriminator("@type"))
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Double.serializer(),
    )
}
