/*
 * Converts SqlResultColumnInfo to and from a structure of two required strings, with name at index
 * 0 and type at index 1. childSerializers lists their serializers in the same order. Writing hands
 * the value, encoder and descriptor to SqlResultColumnInfo.a between opening and closing the
 * structure. Reading records in a bit mask which fields arrived, then passes the mask and both
 * values to the constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.SqlResultColumnInfo
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object SqlResultColumnInfoSerializer : GeneratedSerializer<SqlResultColumnInfo> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.alravia.dbschema.ai.mcp.puppet.tool.SqlResultColumnInfo",
        SqlResultColumnInfoSerializer,
        2
    ).apply {
        addElement("name", isOptional = false)
        addElement("type", isOptional = false)
        // pushAnnotation attaches to the element added last, so this description belongs to type,
        // not name.
        pushAnnotation(ValueTypeDescription("ValueType name, e.g. VARCHAR, INTEGER, TIMESTAMP"))
        pushClassAnnotation(AiToolModelAnnotation3())
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer, // name
        StringSerializer, // type
    )

    override fun serialize(encoder: Encoder, value: SqlResultColumnInfo) {
        val structure = encoder.beginStructure(descriptor)
        SqlResultColumnInfo.a(value, structure, descriptor)
        structure.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SqlResultColumnInfo {
        var name: String? = null
        var type: String? = null
        // Bit 1 marks name as read and bit 2 marks type, so name alone leaves 1 and both fields
        // give 3.
        var flags = 0
        var eof = false
        val structure = decoder.beginStructure(descriptor)
        if (structure.decodeSequentially()) {
            name = structure.decodeStringElement(descriptor, 0)
            flags = flags or 1
            type = structure.decodeStringElement(descriptor, 1)
            flags = flags or 2
        } else {
            while (!eof) {
                // Indices arrive in input order, and a repeated index is read again and replaces
                // the earlier value; any index other than 0 or 1 throws.
                val idx = structure.decodeElementIndex(descriptor)
                when (idx) {
                    CompositeDecoder.DECODE_DONE -> eof = true
                    0 -> {
                        name = structure.decodeStringElement(descriptor, 0)
                        flags = flags or 1
                    }
                    1 -> {
                        type = structure.decodeStringElement(descriptor, 1)
                        flags = flags or 2
                    }
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        structure.endStructure(descriptor)
        // A field that was never read reaches the constructor as null, with its bit clear in
        // flags.
        return SqlResultColumnInfo(flags, name, type, null)
    }
}
