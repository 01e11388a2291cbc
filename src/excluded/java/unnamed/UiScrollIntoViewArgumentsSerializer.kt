/*
 * Converts UiScrollIntoViewArguments to and from kotlinx.serialization formats. The descriptor
 * holds two elements, a required target address and an optional free-text element, each with a
 * description. Encoding is handed to UiScrollIntoViewArguments.writeSelf, and decoding reads the
 * two elements and records which ones appeared in a bit mask passed to the constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewArguments
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class)
object UiScrollIntoViewArgumentsSerializer : GeneratedSerializer<UiScrollIntoViewArguments> {
    /**
     * addElement's second argument marks optionality, so only target must be present; each
     * pushAnnotation describes the element added just before it.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewArguments", this, 2).apply {
            addElement("target", false)
            pushAnnotation(AiToolDescriptionImpl3("Address of a node, a docked pane's tab (selects the pane) or a cell (materializes its row); other forms are refused"))
            addElement("element", true)
            pushAnnotation(AiToolDescriptionImpl3("Free text for the log; not used for lookup"))
            pushClassAnnotation(AiToolModelAnnotation13())
    }

    override fun serialize(encoder: Encoder, value: UiScrollIntoViewArguments) {
        encode(encoder, value)
    }

    fun encode(encoder: Encoder, value: UiScrollIntoViewArguments) {
        val serialDesc = descriptor
        // writeSelf writes inside one beginStructure and endStructure pair on the same descriptor.
        encoder.beginStructure(serialDesc).apply {
            UiScrollIntoViewArguments.writeSelf(value, this, serialDesc)
        }.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): UiScrollIntoViewArguments {
        return decode(decoder)
    }

    fun decode(decoder: Decoder): UiScrollIntoViewArguments {
        val serialDesc = descriptor
        var reading = true
        // Bit 0x1 marks target and 0x2 marks element; input with only target gives 1.
        var seen = 0
        var target: Address? = null
        var element: String? = null
        val coder = decoder.beginStructure(serialDesc)
        if (coder.decodeSequentially()) {
            target = coder.decodeSerializableElement(serialDesc, 0, AddressSerializer, target)
            // 3 sets both bits, since sequential input supplies every element in order.
            seen = 3
            element = coder.decodeNullableSerializableElement(serialDesc, 1, StringSerializer, element)
        } else {
            while (reading) {
                // -1 ends the loop; any other index past 1 throws UnknownFieldException, and an
                // absent element stays null with its bit clear.
                val index = coder.decodeElementIndex(serialDesc)
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        target = coder.decodeSerializableElement(serialDesc, 0, AddressSerializer, target)
                        seen = seen or 0x1
                    }
                    1 -> {
                        element = coder.decodeNullableSerializableElement(serialDesc, 1, StringSerializer, element)
                        seen = seen or 0x2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        coder.endStructure(serialDesc)
        return UiScrollIntoViewArguments(seen, target, element, null)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index order matches the descriptor: target is non-null, element is nullable.
        return arrayOf(AddressSerializer, StringSerializer.nullable)
    }
}
