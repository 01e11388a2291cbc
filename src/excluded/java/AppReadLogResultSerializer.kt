/*
 * Encodes and decodes AppReadLogResult as three required elements: records, total and truncated.
 * Its descriptor carries a description for each element and a class-level AiToolModel annotation.
 * Writing hands the work to the class's write$Self method. Reading fills locals through either
 * sequential or index-driven decoding, records which elements arrived in a bitmask, and passes the
 * bitmask and values to the constructor. The LogRecord list serializer comes from lazySerializers
 * at index 0.
 */
import com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogResult
import com.alravia.dbschema.ai.mcp.puppet.tool.LogRecord
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AppReadLogResultSerializer : GeneratedSerializer<AppReadLogResult> {
    /**
     * Unlike the argument elements, all three elements here are marked non-optional. Each
     * description annotates the element added just before it.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogResult", this, 3)
        .apply {
        addElement("records", isOptional = false)
        pushAnnotation(AiToolDescriptionAnnotation("Matching records, newest first"))
        addElement("total", isOptional = false)
        pushAnnotation(AiToolDescriptionAnnotation("Number of matching records before limit was applied"))
        addElement("truncated", isOptional = false)
        pushAnnotation(AiToolDescriptionAnnotation("Whether limit left matching records out"))
        pushClassAnnotation(AiToolModelAnnotation())
        }

    fun write(encoder: Encoder, value: AppReadLogResult) {
        encoder.encodeStructure(descriptor) {
            AppReadLogResult.`write$Self$puppet-tool-common`(value, this, descriptor)
        }
    }

    /**
     * bitMask0 sets 0x1 for records, 0x2 for total and 0x4 for truncated, so a complete decode
     * gives 0x7. An element that never arrives leaves records null, total 0 or truncated false.
     */
    fun read(decoder: Decoder): AppReadLogResult {
        var bitMask0 = 0
        val lazySerializers = AppReadLogResult.lazySerializers()
        var records: List<LogRecord>? = null
        var total: Int = 0
        var truncated: Boolean = false

        decoder.decodeStructure(descriptor) {
            // Sequential mode reads the three elements in descriptor order without querying
            // indices.
            if (decodeSequentially()) {
                records = decodeSerializableElement(
                    AppReadLogResultSerializer.descriptor,
                    0,
                    lazySerializers.get(0).value as KSerializer<List<LogRecord>>,
                    records
                )
                bitMask0 = bitMask0 or 0x1
                total = decodeIntElement(AppReadLogResultSerializer.descriptor, 1)
                bitMask0 = bitMask0 or 0x2
                truncated = decodeBooleanElement(AppReadLogResultSerializer.descriptor, 2)
                bitMask0 = bitMask0 or 0x4
            } else {
                while (true) {
                    // The loop runs until DECODE_DONE. An index other than 0, 1 or 2 throws
                    // UnknownFieldException, and a repeated index overwrites the earlier value.
                    when (val index = decodeElementIndex(AppReadLogResultSerializer.descriptor)) {
                        0 -> {
                            records = decodeSerializableElement(
                                AppReadLogResultSerializer.descriptor,
                                0,
                                lazySerializers.get(0).value as KSerializer<List<LogRecord>>,
                                records
                            )
                            bitMask0 = bitMask0 or 0x1
                        }
                        1 -> {
                            total = decodeIntElement(AppReadLogResultSerializer.descriptor, 1)
                            bitMask0 = bitMask0 or 0x2
                        }
                        2 -> {
                            truncated = decodeBooleanElement(AppReadLogResultSerializer.descriptor, 2)
                            bitMask0 = bitMask0 or 0x4
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        return AppReadLogResult(
            bitMask0,
            records,
            total,
            truncated,
            null,
        )
    }

    override fun serialize(encoder: Encoder, value: AppReadLogResult) = write(encoder, value)

    override fun deserialize(decoder: Decoder): AppReadLogResult = read(decoder)

    /**
     * Entries follow descriptor indices. The records serializer is used as given, without a
     * nullable wrapper, because records is a required element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = AppReadLogResult.lazySerializers()
        return arrayOf(
            lazySerializers.get(0).value,
            IntSerializer,
            BooleanSerializer,
        )
    }
}
