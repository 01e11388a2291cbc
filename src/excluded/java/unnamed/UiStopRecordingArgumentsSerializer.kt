/*
 * Converts UiStopRecordingArguments, a structure with one required string element recordingId, to
 * and from kotlinx.serialization encoders and decoders. The descriptor carries the element's
 * description and a class-level AiToolModel annotation. serialize and deserialize delegate to
 * write and read. write lets the class emit its own field between beginStructure and endStructure,
 * while read gathers the field and a presence bit mask and hands both to the constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingArguments
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object UiStopRecordingArgumentsSerializer : GeneratedSerializer<UiStopRecordingArguments> {
    /**
     * The 1 is the element count. Each pushAnnotation attaches to the element added just before
     * it, so addElement and its pushAnnotation must stay in this order.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingArguments", this, 1).apply {
            addElement("recordingId", isOptional = false)
            pushAnnotation(
                AiToolDescriptionAnnotation2(
                    value = "Id that ui_start_recording answered"
                )
            )
            // pushClassAnnotation annotates the structure as a whole rather than the last element.
            pushClassAnnotation(AiToolModelAnnotation())
        }

    fun write(encoder: Encoder, self: UiStopRecordingArguments) {
        val serialDesc = descriptor

        val out = encoder.beginStructure(serialDesc)
        UiStopRecordingArguments.writeSelf(self, out, serialDesc)
        out.endStructure(descriptor)
    }

    fun read(decoder: Decoder): UiStopRecordingArguments {
        var isExplicitSerialization: Boolean
        // Bit 1 records that recordingId arrived; f0 stays null when the input had none.
        var bitMask = 0
        var f0: String? = null

        val inp = decoder.beginStructure(descriptor)
        // When the decoder reports sequential decoding, the single element is read directly by
        // index and the index loop is skipped.
        isExplicitSerialization = inp.decodeSequentially()
        if (isExplicitSerialization) {
            f0 = inp.decodeStringElement(descriptor, 0)
            bitMask = bitMask or 1
        } else loop@ while (true) {
            // The loop runs until DECODE_DONE; any index other than 0 ends decoding with
            // UnknownFieldException.
            when (val index = inp.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    f0 = inp.decodeStringElement(descriptor, 0)
                    bitMask = bitMask or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        inp.endStructure(descriptor)
        return UiStopRecordingArguments(
            seen1 = bitMask,
            recordingId = f0,
            serializationConstructorMarker = null,
        )
    }

    /**
     * Lists the element serializers in element index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer)

    override fun serialize(encoder: Encoder, value: UiStopRecordingArguments) {
        write(encoder, value)
    }

    override fun deserialize(decoder: Decoder): UiStopRecordingArguments {
        return read(decoder)
    }
}
