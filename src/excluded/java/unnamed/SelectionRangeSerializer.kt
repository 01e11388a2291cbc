/*
 * Encodes and decodes SelectionRange as a structure of two ints, from at index 0 and to at index
 * 1, through kotlinx.serialization. serialize and deserialize only delegate to write and read.
 * write lets SelectionRange.writeSelf emit the fields between beginStructure and endStructure.
 * read collects both ints plus a mask of which ones arrived and passes them to the SelectionRange
 * constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.SelectionRange
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object SelectionRangeSerializer : GeneratedSerializer<SelectionRange> {

    /**
     * Both elements are marked required. Each pushAnnotation attaches to the element added just
     * before it, so reordering these calls would move the field docs to the wrong field.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.address.SelectionRange", this, 2).apply {
        addElement("from", false)
        this.pushAnnotation(FieldDoc("0-based offset of the first character"))
        addElement("to", false)
        this.pushAnnotation(FieldDoc("Offset past the last character; equal to from for an empty range"))
        pushClassAnnotation(ClassDoc())
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer)

    override fun serialize(encoder: Encoder, value: SelectionRange) { write(encoder, value) }

    public fun write(encoder: Encoder, value: SelectionRange) {
        val composite = encoder.beginStructure(descriptor)
        SelectionRange.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SelectionRange = read(decoder)

    public fun read(decoder: Decoder): SelectionRange {
        // Bit 0 marks "from" as read, bit 1 marks "to"; SelectionRange checks the mask.
        var seen = 0
        var from = 0
        var to = 0
        var keepReading = true
        val composite = decoder.beginStructure(descriptor)
        // A decoder that decodes sequentially yields both elements in order without reporting
        // indices, so both mask bits are set directly.
        if (composite.decodeSequentially()) {
            from = composite.decodeIntElement(descriptor, 0)
            seen = seen or 1
            to = composite.decodeIntElement(descriptor, 1)
            seen = seen or 2
        } else {
            while (keepReading) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    0 -> {
                        from = composite.decodeIntElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        to = composite.decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    // DECODE_DONE ends the loop, and any index beyond 1 throws. A field that never
                    // arrives keeps 0 and leaves its bit clear; for example, input with only to
                    // gives seen = 2.
                    DECODE_DONE -> keepReading = false
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        return SelectionRange(seen, from, to, null)
    }
}
