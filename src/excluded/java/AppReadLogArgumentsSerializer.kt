/*
 * Encodes and decodes AppReadLogArguments as a structure of four optional elements: sinceMs,
 * level, limit and contains. Its descriptor also carries a description for each element and a
 * class-level AiToolModel annotation. Writing hands the work to the class's own write$Self method.
 * Reading collects the four values and a bitmask of the elements actually decoded, then passes
 * both to the AppReadLogArguments constructor. The LogLevel serializer is taken from the class's
 * lazySerializers at index 1. The descriptor order, the decode indices, the bitmask bits and the
 * childSerializers entries must all stay aligned.
 */
import com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.LogLevel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AppReadLogArgumentsSerializer : GeneratedSerializer<AppReadLogArguments> {
    /**
     * Each pushAnnotation attaches to the element added just before it, so each description must
     * directly follow its addElement. The count 4 must equal the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.AppReadLogArguments", this, 4)
        .apply {
        addElement("sinceMs", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation("Only records from the last sinceMs milliseconds; all by default"))
        addElement("level", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation("Minimum level; all levels by default"))
        addElement("limit", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation("Max records, newest first; capped at 3000"))
        addElement("contains", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation("Case-insensitive substring of the message or of the exception's message"))
        pushClassAnnotation(AiToolModelAnnotation())
        }

    fun write(encoder: Encoder, value: AppReadLogArguments) {
        encoder.encodeStructure(descriptor) {
            AppReadLogArguments.`write$Self$puppet-tool-common`(value, this, descriptor)
        }
    }

    /**
     * Any element absent from the input leaves its local at null, or at 0 for limit. bitMask0 sets
     * 0x1 for sinceMs, 0x2 for level, 0x4 for limit and 0x8 for contains. For example, input
     * holding only level and limit yields 0x6.
     */
    fun read(decoder: Decoder): AppReadLogArguments {
        var bitMask0 = 0
        // Index 1 holds the LogLevel serializer; the cast below is unchecked.
        val lazySerializers = AppReadLogArguments.lazySerializers()
        var sinceMs: Long? = null
        var level: LogLevel? = null
        var limit: Int = 0
        var contains: String? = null

        decoder.decodeStructure(descriptor) {
            // In sequential mode the format supplies every element in descriptor order, so all
            // four are decoded without asking for indices and the mask ends at 0xF.
            if (decodeSequentially()) {
                sinceMs = decodeNullableSerializableElement(
                    AppReadLogArgumentsSerializer.descriptor,
                    0,
                    LongSerializer,
                    sinceMs
                )
                bitMask0 = bitMask0 or 0x1
                level = decodeNullableSerializableElement(
                    AppReadLogArgumentsSerializer.descriptor,
                    1,
                    lazySerializers.get(1).value as KSerializer<LogLevel>,
                    level
                )
                bitMask0 = bitMask0 or 0x2
                // limit is a non-null Int, so it is read with decodeIntElement rather than a
                // nullable serializer.
                limit = decodeIntElement(AppReadLogArgumentsSerializer.descriptor, 2)
                bitMask0 = bitMask0 or 0x4
                contains = decodeNullableSerializableElement(
                    AppReadLogArgumentsSerializer.descriptor,
                    3,
                    StringSerializer,
                    contains
                )
                bitMask0 = bitMask0 or 0x8
            } else {
                while (true) {
                    // Indices arrive in any order until DECODE_DONE. A repeated index overwrites
                    // the earlier value, which is passed in as the previous value. Any index
                    // outside 0 to 3 throws UnknownFieldException.
                    when (val index = decodeElementIndex(AppReadLogArgumentsSerializer.descriptor)) {
                        0 -> {
                            sinceMs = decodeNullableSerializableElement(
                                AppReadLogArgumentsSerializer.descriptor,
                                0,
                                LongSerializer,
                                sinceMs
                            )
                            bitMask0 = bitMask0 or 0x1
                        }
                        1 -> {
                            level = decodeNullableSerializableElement(
                                AppReadLogArgumentsSerializer.descriptor,
                                1,
                                lazySerializers.get(1).value as KSerializer<LogLevel>,
                                level
                            )
                            bitMask0 = bitMask0 or 0x2
                        }
                        2 -> {
                            limit = decodeIntElement(AppReadLogArgumentsSerializer.descriptor, 2)
                            bitMask0 = bitMask0 or 0x4
                        }
                        3 -> {
                            contains = decodeNullableSerializableElement(
                                AppReadLogArgumentsSerializer.descriptor,
                                3,
                                StringSerializer,
                                contains
                            )
                            bitMask0 = bitMask0 or 0x8
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // The bitmask goes first so the constructor sees which of the following values were
        // actually decoded.
        return AppReadLogArguments(
            bitMask0,
            sinceMs,
            level,
            limit,
            contains,
            null,
        )
    }

    override fun serialize(encoder: Encoder, value: AppReadLogArguments) = write(encoder, value)

    override fun deserialize(decoder: Decoder): AppReadLogArguments = read(decoder)

    /**
     * Entries follow descriptor indices 0 to 3. The three nullable fields get nullable wrappers,
     * while limit keeps the plain IntSerializer to match decodeIntElement.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = AppReadLogArguments.lazySerializers()
        return arrayOf(
            LongSerializer.nullable,
            (lazySerializers.get(1).value as KSerializer<LogLevel>).nullable,
            IntSerializer,
            StringSerializer.nullable,
        )
    }
}
