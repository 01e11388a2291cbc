/*
 * Converts CaretPosition to and from any kotlinx.serialization format as a two-field structure of
 * line and column. The descriptor marks both fields as required and attaches Description and
 * DescribedClass annotations. serialize and write open the structure, let CaretPosition.writeSelf
 * encode the fields, then close it. deserialize goes through read, which records the fields that
 * arrived in a bitmask and fails if either is missing.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition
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

/**
 * Generated serializer for [CaretPosition].
 *
 * Each of the two fields carries a [Description], and the class a [DescribedClass] marker.
 */
@OptIn(InternalSerializationApi::class)
public object CaretPositionSerializer : GeneratedSerializer<CaretPosition> {
    /**
     * Element order sets the indices that read uses: line is 0 and column is 1. Each
     * pushAnnotation attaches to the element added just before it.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition", this, 2).apply {
            addElement("line", false)
            pushAnnotation(Description("1-based line"))
            addElement("column", false)
            pushAnnotation(Description("1-based column"))
            pushClassAnnotation(DescribedClass())
        }

    internal fun write(encoder: Encoder, value: CaretPosition) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        CaretPosition.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    internal fun read(decoder: Decoder): CaretPosition {
        val descriptor = descriptor
        // Bit 0 is set once line is decoded and bit 1 once column is, so having both gives 3.
        var seen = 0
        var line = 0
        var column = 0

        val composite = decoder.beginStructure(descriptor)
        // A format that promises elements in declaration order lets both fields be read by fixed
        // index, without asking for indices.
        if (composite.decodeSequentially()) {
            line = composite.decodeIntElement(descriptor, 0)
            seen = seen or (1 shl 0)
            column = composite.decodeIntElement(descriptor, 1)
            seen = seen or (1 shl 1)
        } else {
            var reading = true
            while (reading) {
                // Fields may arrive in any order, and an index other than 0 or 1 throws
                // UnknownFieldException.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        line = composite.decodeIntElement(descriptor, 0)
                        seen = seen or (1 shl 0)
                    }
                    1 -> {
                        column = composite.decodeIntElement(descriptor, 1)
                        seen = seen or (1 shl 1)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // both fields are required
        if ((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
        // This line is reached only when seen is 3. For example, input carrying only line leaves
        // seen at 1, and 1 and 3 is 1, so the missing-field exception is thrown first.
        return CaretPosition(line, column)
    }

    /**
     * Both fields use the built-in Int serializer, in the same order as the descriptor elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), Int.serializer())

    override fun serialize(encoder: Encoder, value: CaretPosition) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        CaretPosition.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CaretPosition = read(decoder)
}
