/*
 * Converts the argument object between its object form and a serialized structure with a single
 * element, editor, an Address that may be null. Reading records in a bitmask whether editor
 * appeared, so the constructor can tell an omitted editor from one given explicitly. Writing is
 * left to SqlReadEditorArguments.writeSelf between beginStructure and endStructure.
 */
@file:OptIn(InternalSerializationApi::class)

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorArguments
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer of [SqlReadEditorArguments]: its single optional argument, which editor it addresses. */
object SqlReadEditorArgumentsSerializer : GeneratedSerializer<SqlReadEditorArguments> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorArguments", this, 1).apply {
            // True marks editor as optional. Input without it ends reading with editor null and
            // seen 0.
            addElement("editor", true)
            pushAnnotation(
                Description(
                    "{\"id\": \"<id path>\"} of the editor (an SQL editor's \"sql-<name>-editor\", a query " +
                        "preview's \"query-<name>-preview\") or of the SQL editor pane docking it " +
                        "(\"sql-<name>\"); anything else is NOT_FOUND. The selected SQL editor of the front " +
                        "workspace's active diagram pane by default"
                )
            )
            pushClassAnnotation(ToolSchema())
        }

    override fun serialize(encoder: Encoder, value: SqlReadEditorArguments) {
        val output = encoder.beginStructure(descriptor)
        SqlReadEditorArguments.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SqlReadEditorArguments {
        var reading = true
        // One bit per element read, for the constructor to check
        var seen = 0
        var editor: Address? = null
        val input = decoder.beginStructure(descriptor)
        if (input.decodeSequentially()) {
            // The current value, null at this point, is passed as the previous value. An explicit
            // null in the input still sets bit 1.
            editor = input.decodeNullableSerializableElement(descriptor, 0, AddressSerializer, editor)
            seen = seen or 1
        } else {
            while (reading) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        editor = input.decodeNullableSerializableElement(descriptor, 0, AddressSerializer, editor)
                        seen = seen or 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Both an absent editor and an explicit null arrive here as null. Only seen tells them
        // apart: 0 for absent, 1 for given.
        return SqlReadEditorArguments(seen, editor, null)
    }

    /**
     * Wrapping AddressSerializer with nullable lets an element that is present carry null, which
     * matches the nullable decode calls above.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(AddressSerializer.nullable)
}
