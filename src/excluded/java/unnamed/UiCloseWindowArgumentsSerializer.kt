/*
 * Hand-written kotlinx.serialization serializer for UiCloseWindowArguments with two elements:
 * window, which is required, and returnOpenedWindowTree, which is optional. The descriptor carries
 * field descriptions and a ToolModelAnnotation. serialize defers to the class's writeSelf.
 * deserialize reads the elements either sequentially or by index, records which fields arrived in
 * a bit mask, and passes that mask to the constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowArguments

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

@OptIn(InternalSerializationApi::class)
object UiCloseWindowArgumentsSerializer : GeneratedSerializer<UiCloseWindowArguments> {

    /**
     * The element count 2 must match the addElement calls below and the indexes used in
     * deserialize and childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowArguments",
        this,
        2
    ).apply {
        // pushAnnotation attaches to the element added last, so each description must follow its
        // addElement; false marks window as required.
        addElement("window", false)
        pushAnnotation(FieldDescriptionAnnotation("Window id, as ui_list_windows lists it"))
        // Optional: when it is absent, deserialize keeps its starting false and leaves bit 1
        // unset.
        addElement("returnOpenedWindowTree", true)
        pushAnnotation(FieldDescriptionAnnotation("false leaves openedWindowTree out; windows is answered either way"))
        pushClassAnnotation(ToolModelAnnotation())
    }

    override fun serialize(encoder: Encoder, value: UiCloseWindowArguments) {
        val output = encoder.beginStructure(descriptor)
        UiCloseWindowArguments.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): UiCloseWindowArguments {
        var reading = true
        // Bit 0: window read, bit 1: returnOpenedWindowTree read
        var seen = 0
        var window: String? = null
        var returnOpenedWindowTree = false
        val input = decoder.beginStructure(descriptor)
        // Sequential decoding reads both elements in index order without asking for indexes, so
        // both bits end up set.
        if (input.decodeSequentially()) {
            window = input.decodeStringElement(descriptor, 0)
            seen = seen or 1
            returnOpenedWindowTree = input.decodeBooleanElement(descriptor, 1)
            seen = seen or 2
        } else {
            while (reading) {
                // DECODE_DONE ends the loop, and any index other than 0 or 1 throws
                // UnknownFieldException; a repeated index reads the field again, so the last value
                // wins.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        window = input.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        returnOpenedWindowTree = input.decodeBooleanElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // seen goes in as the first argument, for example 1 when only window arrived or 0 when
        // neither did; window stays null if it was never read.
        return UiCloseWindowArguments(seen, window, returnOpenedWindowTree, null)
    }

    /**
     * The order matches the element indexes: String for window at 0, Boolean for
     * returnOpenedWindowTree at 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), Boolean.serializer())
    }
}
