/*
 * Converts UiStopRecordingResult, the answer to stopping a recording, to and from
 * kotlinx.serialization formats as five elements: path, frames, durationMs, capturedFrom and
 * region. The descriptor stores a description for each element, and only region is optional.
 * serialize and deserialize go through write and read. write lets the result class emit its own
 * fields. read gathers the five values and a bit mask of which ones arrived, then passes both to
 * the constructor. capturedFrom's serializer comes from the class's lazySerializers table at index
 * 3, and region uses BoundsSerializer made nullable.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingResult
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object UiStopRecordingResultSerializer : GeneratedSerializer<UiStopRecordingResult> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingResult", this, 5)
            .apply {
            // Each pushAnnotation labels the element added just before it, so every addElement
            // must stay paired with the description that follows it.
            addElement("path", isOptional = false)
            pushAnnotation(AiToolDescriptionAnnotation2(
                value = "The .webp file written"
            ))
            addElement("frames", isOptional = false)
            pushAnnotation(AiToolDescriptionAnnotation2(
                value = "Frames handed to the encoder, one for every slot at fps that the capture lasted, as the pulses clocked it; a slot that no pulse came in time for gets the next frame again. The file holds fewer, since a frame repeating the one before it is dropped and the frame kept carries the time of the frames dropped behind it"
            ))
            addElement("durationMs", isOptional = false)
            pushAnnotation(AiToolDescriptionAnnotation2(
                value = "Capture duration in milliseconds"
            ))
            addElement("capturedFrom", isOptional = false)
            pushAnnotation(AiToolDescriptionAnnotation2(
                value = "Which screen the pixels came from, and so what can be in them"
            ))
            // isOptional marks region as one the input may omit; f4 then stays null.
            addElement("region", isOptional = true)
            pushAnnotation(AiToolDescriptionAnnotation2(
                value = "The rectangle recorded, in logical screen coordinates; absent for a node or a window subject"
            ))
            pushClassAnnotation(AiToolModelAnnotation())
        }

    fun write(encoder: Encoder, self: UiStopRecordingResult) {
        val serialDesc = descriptor

        val out = encoder.beginStructure(serialDesc)
        UiStopRecordingResult.writeSelf(self, out, serialDesc)
        out.endStructure(descriptor)
    }

    fun read(decoder: Decoder): UiStopRecordingResult {
        // Bits 1, 2, 4, 8 and 16 stand for elements 0 to 4. For example, an input with everything
        // but region gives 1|2|4|8 = 15.
        var bitMask0 = 0

        val inp = decoder.beginStructure(descriptor)
        // The table is fetched once per read, and only entry 3 is used, cast to a CaptureOrigin
        // strategy.
        val properties = UiStopRecordingResult.lazySerializers()
        var isExplicitSerialization: Boolean
        var f0: String? = null
        // f1 and f2 start at 0. The mask, not the value, tells a missing element from one that was
        // really zero.
        var f1 = 0
        var f2 = 0L
        var f3: CaptureOrigin? = null
        var f4: Bounds? = null

        // On the sequential path all five elements are read in order, region included, so the mask
        // ends as 31.
        isExplicitSerialization = inp.decodeSequentially()
        if (isExplicitSerialization) {
            f0 = inp.decodeStringElement(descriptor, 0)
            bitMask0 = bitMask0 or 1
            f1 = inp.decodeIntElement(descriptor, 1)
            bitMask0 = bitMask0 or 2
            f2 = inp.decodeLongElement(descriptor, 2)
            bitMask0 = bitMask0 or 4
            // The current f3 is passed as the previous value; it is null unless this element
            // already appeared in the same input.
            f3 = inp.decodeSerializableElement(
                    descriptor, 3, properties[3].value as DeserializationStrategy<CaptureOrigin>, f3
                )
            bitMask0 = bitMask0 or 8
            // Nullable decoding accepts an explicit null for region, and bit 16 is still set in
            // that case.
            f4 = inp.decodeNullableSerializableElement(
                    descriptor, 4, BoundsSerializer, f4
                )
            bitMask0 = bitMask0 or 16
        } else loop@ while (true) {
            // Elements arrive in input order, and a repeated index overwrites the earlier value.
            // An unknown index throws UnknownFieldException.
            when (val index = inp.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    f0 = inp.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    f1 = inp.decodeIntElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    f2 = inp.decodeLongElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    f3 = inp.decodeSerializableElement(
                            descriptor, 3, properties[3].value as DeserializationStrategy<CaptureOrigin>, f3
                        )
                    bitMask0 = bitMask0 or 8
                }
                4 -> {
                    f4 = inp.decodeNullableSerializableElement(
                            descriptor, 4, BoundsSerializer, f4
                        )
                    bitMask0 = bitMask0 or 16
                }
                else -> throw UnknownFieldException(index)
            }
        }
        inp.endStructure(descriptor)
        return UiStopRecordingResult(
            seen0 = bitMask0,
            path = f0,
            frames = f1,
            durationMs = f2,
            capturedFrom = f3,
            region = f4,
            serializationConstructorMarker = null,
        )
    }

    /**
     * The order must match the element indices, and BoundsSerializer.nullable matches the nullable
     * decoding used for index 4.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val properties = UiStopRecordingResult.lazySerializers()
        return arrayOf(
            StringSerializer,
            IntSerializer,
            LongSerializer,
            properties[3].value,
            BoundsSerializer.nullable,
        )
    }

    override fun serialize(encoder: Encoder, value: UiStopRecordingResult) {
        write(encoder, value)
    }

    override fun deserialize(decoder: Decoder): UiStopRecordingResult {
        return read(decoder)
    }
}
