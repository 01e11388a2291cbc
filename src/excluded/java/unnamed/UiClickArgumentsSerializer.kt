/*
 * Converts UiClickArguments to and from any kotlinx.serialization format. The init block describes
 * eight elements, of which only target is required, and pushes a description annotation after each
 * element that has one; button and modifiers get none. deserialize gathers elements into locals
 * plus a bit mask of those it has seen, then hands both to the class's constructor, while
 * serialize leaves field writing to the class's writeSelf. The descriptor, the decode branches,
 * the companion's serializers array and childSerializers all share one element order.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.ClickButton
import com.alravia.dbschema.ai.mcp.puppet.tool.UiClickArguments
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * DeprecationLevel.HIDDEN makes this object unreachable by name from Kotlin source.
 */
@Deprecated("This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object UiClickArgumentsSerializer : kotlinx.serialization.internal.GeneratedSerializer<UiClickArguments> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor
    init {
        val serialDescriptor = kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiClickArguments", this, 8)
        // false marks target as not optional, and it is the only such element here; every other
        // addElement passes true.
        serialDescriptor.addElement("target", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl2("Address of what to click; a menu item or a text position is refused, naming what to do instead"))
        serialDescriptor.addElement("element", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl2("Free text for the log; not used for lookup"))
        // No pushAnnotation follows this addElement, so button carries no description.
        serialDescriptor.addElement("button", true)
        serialDescriptor.addElement("clickCount", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl2("1 for a click, 2 for a double click"))
        serialDescriptor.addElement("modifiers", true)
        serialDescriptor.addElement("x", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl2("With y: a point in the target's coordinates from its top left, e.g. on a canvas; the center by default. Refused for diagram and web elements"))
        serialDescriptor.addElement("y", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl2("With x: the point's vertical coordinate"))
        serialDescriptor.addElement("returnOpenedWindowTree", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl2("false leaves openedWindowTree out; windows is answered either way"))
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotationThree())
        descriptor = serialDescriptor
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): UiClickArguments {
        // Bit n is set once element n is read, and a local keeps its starting value only where its
        // bit stays clear. For input holding target and a clickCount of 2, indices 0 and 3 are
        // read, so bitMask0 ends as 0b1001, which is 9.
        var bitMask0 = 0b0
        var local0: Address? = null
        var local1: String? = null
        var local2: ClickButton? = null
        var local3: Int = 0
        var local4: List<String>? = null
        var local5: Double? = null
        var local6: Double? = null
        var local7: Boolean = false
        val inputComposite: kotlinx.serialization.encoding.CompositeDecoder = decoder.beginStructure(descriptor)
        // Entries 2 and 4 supply the serializers for ClickButton and the modifiers list; the other
        // elements use serializers named directly.
        val cachedSerializers = UiClickArguments.serializers
        // When the format promises every element in descriptor order, all eight are read straight
        // through with no index lookup.
        if (inputComposite.decodeSequentially()) {
            // target and button go through decodeSerializableElement rather than the nullable
            // variant, since their serializers are not nullable; the cast to ClickButton relies on
            // entry 2 producing one.
            local0 = inputComposite.decodeSerializableElement(descriptor, 0, AddressSerializer, local0)
            bitMask0 = bitMask0 or 0b1
            local1 = inputComposite.decodeNullableSerializableElement(descriptor, 1, kotlinx.serialization.internal.StringSerializer, local1) as String?
            bitMask0 = bitMask0 or 0b10
            local2 = inputComposite.decodeSerializableElement(descriptor, 2, cachedSerializers[2].value, local2) as ClickButton
            bitMask0 = bitMask0 or 0b100
            local3 = inputComposite.decodeIntElement(descriptor, 3)
            bitMask0 = bitMask0 or 0b1000
            local4 = inputComposite.decodeNullableSerializableElement(descriptor, 4, cachedSerializers[4].value, local4) as List<String>?
            bitMask0 = bitMask0 or 0b10000
            // x and y are nullable doubles read independently, so either one may arrive without
            // the other.
            local5 = inputComposite.decodeNullableSerializableElement(descriptor, 5, kotlinx.serialization.internal.DoubleSerializer, local5) as Double?
            bitMask0 = bitMask0 or 0b100000
            local6 = inputComposite.decodeNullableSerializableElement(descriptor, 6, kotlinx.serialization.internal.DoubleSerializer, local6) as Double?
            bitMask0 = bitMask0 or 0b1000000
            local7 = inputComposite.decodeBooleanElement(descriptor, 7)
            bitMask0 = bitMask0 or 0b10000000
        } else {
            var loopCondition = true
            // Otherwise elements arrive in any order and in any subset until DECODE_DONE, and an
            // index outside 0 to 7 throws UnknownFieldException. A repeated index is decoded
            // again, with the current local passed as the previous value.
            while (loopCondition) {
                when (val index = inputComposite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> loopCondition = false
                    0 -> {
                        local0 = inputComposite.decodeSerializableElement(descriptor, 0, AddressSerializer, local0)
                        bitMask0 = bitMask0 or 0b1
                    }
                    1 -> {
                        local1 = inputComposite.decodeNullableSerializableElement(descriptor, 1, kotlinx.serialization.internal.StringSerializer, local1) as String?
                        bitMask0 = bitMask0 or 0b10
                    }
                    2 -> {
                        local2 = inputComposite.decodeSerializableElement(descriptor, 2, cachedSerializers[2].value, local2) as ClickButton
                        bitMask0 = bitMask0 or 0b100
                    }
                    3 -> {
                        local3 = inputComposite.decodeIntElement(descriptor, 3)
                        bitMask0 = bitMask0 or 0b1000
                    }
                    4 -> {
                        local4 = inputComposite.decodeNullableSerializableElement(descriptor, 4, cachedSerializers[4].value, local4) as List<String>?
                        bitMask0 = bitMask0 or 0b10000
                    }
                    5 -> {
                        local5 = inputComposite.decodeNullableSerializableElement(descriptor, 5, kotlinx.serialization.internal.DoubleSerializer, local5) as Double?
                        bitMask0 = bitMask0 or 0b100000
                    }
                    6 -> {
                        local6 = inputComposite.decodeNullableSerializableElement(descriptor, 6, kotlinx.serialization.internal.DoubleSerializer, local6) as Double?
                        bitMask0 = bitMask0 or 0b1000000
                    }
                    7 -> {
                        local7 = inputComposite.decodeBooleanElement(descriptor, 7)
                        bitMask0 = bitMask0 or 0b10000000
                    }
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
        }
        // endStructure must follow the last element read, in both branches, before the result is
        // built.
        inputComposite.endStructure(descriptor)
        // The mask is passed alongside the locals and tells the constructor which of them were
        // actually read; if target is absent, bit 0 stays clear.
        return UiClickArguments(bitMask0, local0, local1, local2, local3, local4, local5, local6, local7, null)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: UiClickArguments) {
        val compositeOutput = encoder.beginStructure(descriptor)
        // writeSelf writes the fields between beginStructure and endStructure, which must bracket
        // it.
        UiClickArguments.writeSelf(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
        val cachedSerializers = UiClickArguments.serializers
        // The order matches the element indices: element, modifiers, x and y are wrapped as
        // nullable, target and button are not, and clickCount and returnOpenedWindowTree use
        // primitive serializers.
        return arrayOf(AddressSerializer, kotlinx.serialization.internal.StringSerializer.nullable, cachedSerializers[2].value, kotlinx.serialization.internal.IntSerializer, cachedSerializers[4].value.nullable, kotlinx.serialization.internal.DoubleSerializer.nullable, kotlinx.serialization.internal.DoubleSerializer.nullable, kotlinx.serialization.internal.BooleanSerializer)
    }
}
