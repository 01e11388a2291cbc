/*
 * Converts SqlReadEditorResult to and from any kotlinx.serialization format as a structure of six
 * elements. The descriptor is built once and fixes each element's name, index, optional flag and
 * description annotations. Writing opens a structure and leaves the fields to
 * SqlReadEditorResult.writeSelf. Reading fills locals either in fixed order or by the indices the
 * decoder reports, and records which elements it saw. Element indices must agree across addElement
 * calls, the read branches and childSerializers, or values land in the wrong fields.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlEditorSelection
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorResult

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object SqlReadEditorResultSerializer : GeneratedSerializer<SqlReadEditorResult> {
    public override val descriptor: SerialDescriptor = run {
        // The count 6 must equal the number of addElement calls below, and the serial name is the
        // class's full name.
        val serialDesc = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorResult", this, 6)
        // The true flag marks editor as optional, so input without it still decodes, leaving the
        // local at null.
        serialDesc.addElement("editor", true)
        // pushAnnotation attaches to the element added last, so each description must come right
        // after its own addElement.
        serialDesc.pushAnnotation(ToolDescriptionAnnotation("Shortest id path naming the editor read; absent if no id path names it alone, e.g. when two workspaces show the same project"))
        serialDesc.addElement("text", false)
        serialDesc.pushAnnotation(ToolDescriptionAnnotation("Whole text, lines joined by \\n"))
        // lineCount is required and carries no description.
        serialDesc.addElement("lineCount", false)
        serialDesc.addElement("caret", false)
        serialDesc.pushAnnotation(ToolDescriptionAnnotation("Caret position, 1-based line and column"))
        serialDesc.addElement("selection", true)
        serialDesc.pushAnnotation(ToolDescriptionAnnotation("Selected range; absent if nothing is selected"))
        serialDesc.addElement("editable", false)
        serialDesc.pushAnnotation(ToolDescriptionAnnotation("Whether the editor accepts typing"))
        // This annotation belongs to the whole type, not to the selection or editable element.
        serialDesc.pushClassAnnotation(AiToolModelAnnotation2())
        serialDesc
    }

    /**
     * beginStructure and endStructure must bracket writeSelf so the format opens and closes one
     * object around the six elements.
     */
    public fun write(encoder: Encoder, `value`: SqlReadEditorResult) {
        val `output`: CompositeEncoder = encoder.beginStructure(descriptor)
        SqlReadEditorResult.writeSelf(value, `output`, descriptor)
        `output`.endStructure(descriptor)
    }

    public fun read(decoder: Decoder): SqlReadEditorResult {
        // Each local starts at null, 0 or false, and an element missing from the input keeps that
        // default when the result is built.
        var `local$editor`: String? = null
        var `local$text`: String? = null
        var `local$lineCount`: Int = 0
        var `local$caret`: CaretPosition? = null
        var `local$selection`: SqlEditorSelection? = null
        var `local$editable`: Boolean = false
        // Bitmask of decoded elements, bit i for element i; input holding only editor and text
        // gives 1 or 2, which is 3.
        var `local$seen0`: Int = 0
        val `input`: CompositeDecoder = decoder.beginStructure(descriptor)
        // The sequential mode applies when the decoder promises every element in declaration
        // order, so no index lookup is needed.
        if (`input`.decodeSequentially()) {
            `local$editor` = `input`.decodeNullableSerializableElement(descriptor, 0,
                    String.serializer(), `local$editor`)
            `local$text` = `input`.decodeStringElement(descriptor, 1)
            `local$lineCount` = `input`.decodeIntElement(descriptor, 2)
            `local$caret` = `input`.decodeSerializableElement(descriptor, 3, CaretPositionSerializer,
                    `local$caret`)
            `local$selection` = `input`.decodeNullableSerializableElement(descriptor, 4,
                    SqlEditorSelectionSerializer, `local$selection`)
            `local$editable` = `input`.decodeBooleanElement(descriptor, 5)
            // 63 is binary 111111, all six bits, because this path reads every element.
            `local$seen0` = 63
        } else {
            // Loop flag: it stays nonzero until the decoder reports DECODE_DONE.
            var `input$index`: Int = 1
            while (`input$index` != 0) {
                // Indices may arrive in any order; a repeated index overwrites the earlier value
                // and sets the same bit again, and an index outside 0 to 5 throws
                // UnknownFieldException.
                val `input$index$1`: Int = `input`.decodeElementIndex(descriptor)
                when (`input$index$1`) {
                    CompositeDecoder.DECODE_DONE -> `input$index` = 0

                    0 -> {
                        `local$editor` = `input`.decodeNullableSerializableElement(descriptor, 0,
                                String.serializer(), `local$editor`)
                        `local$seen0` = `local$seen0` or 1
                    }

                    1 -> {
                        `local$text` = `input`.decodeStringElement(descriptor, 1)
                        `local$seen0` = `local$seen0` or 2
                    }

                    2 -> {
                        `local$lineCount` = `input`.decodeIntElement(descriptor, 2)
                        `local$seen0` = `local$seen0` or 4
                    }

                    3 -> {
                        // The previous caret is passed in as the old value for the decoder to use
                        // when the element repeats.
                        `local$caret` = `input`.decodeSerializableElement(descriptor, 3, CaretPositionSerializer,
                                `local$caret`)
                        `local$seen0` = `local$seen0` or 8
                    }

                    4 -> {
                        `local$selection` = `input`.decodeNullableSerializableElement(descriptor, 4,
                                SqlEditorSelectionSerializer, `local$selection`)
                        `local$seen0` = `local$seen0` or 16
                    }

                    5 -> {
                        `local$editable` = `input`.decodeBooleanElement(descriptor, 5)
                        `local$seen0` = `local$seen0` or 32
                    }

                    else -> throw UnknownFieldException(`input$index$1`)
                }
            }
        }
        // endStructure must run after the last element so the decoder can finish the structure
        // before the result is built.
        `input`.endStructure(descriptor)
        // seen0 tells the constructor which of the six elements the input actually carried.
        return SqlReadEditorResult(`local$seen0`,`local$editor`,`local$text`,`local$lineCount`,`local$caret`,`local$selection`,`local$editable`,null)
    }

    /**
     * Order matches element indices 0 to 5; editor and selection are wrapped nullable, matching
     * their nullable decode calls in read.
     */
    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable,
            String.serializer(), Int.serializer(), CaretPositionSerializer,
            SqlEditorSelectionSerializer.nullable, Boolean.serializer())

    public override fun serialize(encoder: Encoder, `value`: SqlReadEditorResult): Unit = write(encoder, value)

    public override fun deserialize(decoder: Decoder): SqlReadEditorResult = read(decoder)
}
