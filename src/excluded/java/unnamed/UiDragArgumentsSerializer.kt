/*
 * Converts drag arguments to and from a five-element kotlinx.serialization structure: from, to,
 * element, modifiers and returnOpenedWindowTree, in that index order. Encoding wraps
 * UiDragArguments.writeSelf in a structure. Decoding fills locals either in fixed order or by
 * index until the end, setting one bit of a mask per element read. It then passes the mask with
 * the values to the UiDragArguments constructor. from and to are the required, non-nullable
 * elements; returnOpenedWindowTree is a plain boolean read without a serializer.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiDragArguments
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object UiDragArgumentsSerializer : GeneratedSerializer<UiDragArguments> {
    /**
     * Built once in init; the positions here fix the indices used in decodeValue and
     * childSerializers.
     */
    override val descriptor: SerialDescriptor
    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiDragArguments", this, 5)
        // false marks from as required; to is the other required element, and the remaining three
        // are optional.
        serialDescriptor.addElement("from", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("Address of where the button is pressed; a menu item or a text position is refused"))
        serialDescriptor.addElement("to", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("Address of where the button is let go, or the drop lands; in the window of from"))
        serialDescriptor.addElement("element", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("Free text for the log; not used for lookup"))
        serialDescriptor.addElement("modifiers", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("Keys held for the whole drag, from the press to the release or the drop; a drag-and-drop copies or links with them as the platform does"))
        serialDescriptor.addElement("returnOpenedWindowTree", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("false leaves openedWindowTree out; windows is answered either way"))
        // Class-level annotation, pushed after the last element's own description.
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotationNine())
        this.descriptor = serialDescriptor
    }
    override fun serialize(encoder: Encoder, value: UiDragArguments) {
        UiDragArgumentsSerializer.encodeValue(encoder, value)
    }
    fun encodeValue(encoder: Encoder, value: UiDragArguments) {
        val beginStructure = encoder.beginStructure(this.descriptor)
        // Field writing happens between beginStructure and endStructure, on the same descriptor.
        UiDragArguments.writeSelf(value, beginStructure, this.descriptor)
        beginStructure.endStructure(this.descriptor)
    }
    override fun deserialize(decoder: Decoder): UiDragArguments {
        return UiDragArgumentsSerializer.decodeValue(decoder)
    }
    fun decodeValue(decoder: Decoder): UiDragArguments {
        var reading = true
        // one bit per element read
        var seen = 0
        var from: Address? = null
        var to: Address? = null
        var element: String? = null
        var modifiers: List<String>? = null
        // Starts false rather than null because the element is a primitive boolean. If it never
        // arrives, this false is what the constructor gets, with bit 16 clear in the mask.
        var returnOpenedWindowTree = false
        val beginStructure = decoder.beginStructure(this.descriptor)
        // Only index 3, modifiers, takes its serializer from this list.
        val lazySerializers = UiDragArguments.lazySerializers()
        if (beginStructure.decodeSequentially()) {
            from = beginStructure.decodeSerializableElement(this.descriptor, 0, AddressSerializer, from)
            to = beginStructure.decodeSerializableElement(this.descriptor, 1, AddressSerializer, to)
            element = beginStructure.decodeNullableSerializableElement(this.descriptor, 2, String.serializer(), element)
            modifiers = beginStructure.decodeNullableSerializableElement(this.descriptor, 3, lazySerializers.get(3).value as DeserializationStrategy<List<String>>, modifiers)
            // Read directly as a boolean, so it cannot be null.
            returnOpenedWindowTree = beginStructure.decodeBooleanElement(this.descriptor, 4)
            // 31 is bits 0 to 4 set, one for each of the five elements.
            seen = 31
        } else {
            while (reading) {
                // A call naming from, to and returnOpenedWindowTree leaves seen at 1 or 2 or 16,
                // which is 19. An index outside 0 to 4 throws UnknownFieldException.
                when (val index = beginStructure.decodeElementIndex(this.descriptor)) {
                    -1 -> reading = false
                    0 -> {
                        from = beginStructure.decodeSerializableElement(this.descriptor, 0, AddressSerializer, from)
                        seen = seen or 1
                    }
                    1 -> {
                        to = beginStructure.decodeSerializableElement(this.descriptor, 1, AddressSerializer, to)
                        seen = seen or 2
                    }
                    2 -> {
                        element = beginStructure.decodeNullableSerializableElement(this.descriptor, 2, String.serializer(), element)
                        seen = seen or 4
                    }
                    3 -> {
                        modifiers = beginStructure.decodeNullableSerializableElement(this.descriptor, 3, lazySerializers.get(3).value as DeserializationStrategy<List<String>>, modifiers)
                        seen = seen or 8
                    }
                    4 -> {
                        returnOpenedWindowTree = beginStructure.decodeBooleanElement(this.descriptor, 4)
                        seen = seen or 16
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        beginStructure.endStructure(this.descriptor)
        // The mask comes first, then the values in element order.
        return UiDragArguments(seen, from, to, element, modifiers, returnOpenedWindowTree, null)
    }
    /**
     * The order must match the descriptor. The two Address entries and the Boolean are not
     * nullable; the others are.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = UiDragArguments.lazySerializers()
        return arrayOf<KSerializer<*>>(
            AddressSerializer,
            AddressSerializer,
            String.serializer().nullable,
            (lazySerializers.get(3).value as KSerializer<Any>).nullable,
            Boolean.serializer(),
        )
    }
}
