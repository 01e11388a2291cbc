/*
 * Converts a selection between its object form and a serialized structure of four elements: the
 * from and to offsets as integers, the covered text as a string and the block flag as a boolean.
 * The descriptor declares these elements by index and attaches a description to each. Writing
 * opens a structure and leaves the field writes to SqlEditorSelection.writeSelf. Reading fills
 * local variables, marks each element read in a bitmask and passes the bitmask with the values to
 * the constructor.
 */
@file:OptIn(InternalSerializationApi::class)

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.SqlEditorSelection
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

/** Serializer of [SqlEditorSelection], with the descriptions of its four fields. */
object SqlEditorSelectionSerializer : GeneratedSerializer<SqlEditorSelection> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.SqlEditorSelection", this, 4).apply {
            // False marks the element as required. Each pushAnnotation attaches to the element
            // added just before it, so every addElement must come before its description.
            addElement("from", false)
            pushAnnotation(Description("0-based offset of the first character; for a block, the offset of its corner on its first line"))
            addElement("to", false)
            pushAnnotation(Description("Offset past the last character, equal to from for an empty range; for a block, the offset of its corner on its last line"))
            addElement("text", false)
            pushAnnotation(Description("Text covered; for a block, each line's characters between the corners' columns, joined by \\n"))
            addElement("block", false)
            pushAnnotation(Description("Whether it is a block (column) selection, as Alt-drag makes"))
            // This annotation goes on the class as a whole rather than on the fourth element.
            pushClassAnnotation(ToolSchema())
        }

    override fun serialize(encoder: Encoder, value: SqlEditorSelection) {
        val output = encoder.beginStructure(descriptor)
        SqlEditorSelection.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SqlEditorSelection {
        var reading = true
        // One bit per element read, for the constructor to check
        var seen = 0
        var from = 0
        var to = 0
        var text: String? = null
        var block = false
        val input = decoder.beginStructure(descriptor)
        // A decoder that promises elements in declared order is read straight through without
        // asking for indices.
        if (input.decodeSequentially()) {
            from = input.decodeIntElement(descriptor, 0)
            seen = seen or 1
            to = input.decodeIntElement(descriptor, 1)
            seen = seen or 2
            text = input.decodeStringElement(descriptor, 2)
            seen = seen or 4
            block = input.decodeBooleanElement(descriptor, 3)
            seen = seen or 8
        } else {
            while (reading) {
                // Elements may come in any order. For example, text then from gives seen = 4 | 1 =
                // 5, and to and block keep 0 and false with their bits unset.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        from = input.decodeIntElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        to = input.decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        text = input.decodeStringElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        block = input.decodeBooleanElement(descriptor, 3)
                        seen = seen or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // When all four elements were read, seen is 15, one bit each from 1, 2, 4 and 8.
        return SqlEditorSelection(seen, from, to, text, block, null)
    }

    /**
     * The entries must follow the descriptor's index order: two Int serializers, then String, then
     * Boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Int.serializer(), Int.serializer(), String.serializer(), Boolean.serializer())
}
