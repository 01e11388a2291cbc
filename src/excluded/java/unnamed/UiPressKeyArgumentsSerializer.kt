/*
 * Serializes and deserializes UiPressKeyArguments with kotlinx.serialization. The init block
 * builds a four-element descriptor and adds a description annotation right after each element,
 * then a class annotation. serialize hands element writing to the class's own write$Self between
 * beginStructure and endStructure. deserialize reads elements either in one fixed pass or by
 * index, and passes the values to the class's serialization constructor together with a bitmask of
 * the elements it read.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyArguments
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer of [UiPressKeyArguments]; each element of its descriptor carries
 * an [AiToolDescription].
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object UiPressKeyArgumentsSerializer : GeneratedSerializer<UiPressKeyArguments> {
    override val descriptor: SerialDescriptor

    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyArguments",
            this,
            4,
        )
        // Only keys is added as non-optional, so it is the one required element. pushAnnotation
        // attaches to the element added most recently, so each one must come directly after its
        // addElement.
        serialDescriptor.addElement("keys", false)
        serialDescriptor.pushAnnotation(
            AiToolDescription("JavaFX KeyCombination, e.g. \"Ctrl+S\", \"ENTER\", \"ESCAPE\", \"Shift+Tab\". A character, such as \"Ctrl+'x'\" or a symbol no single key produces, is refused: use ui_type_text"),
        )
        serialDescriptor.addElement("target", true)
        serialDescriptor.pushAnnotation(
            AiToolDescription("Address of the control to focus first; the focused window's focus owner by default"),
        )
        serialDescriptor.addElement("element", true)
        serialDescriptor.pushAnnotation(AiToolDescription("Free text for the log; not used for lookup"))
        serialDescriptor.addElement("returnOpenedWindowTree", true)
        serialDescriptor.pushAnnotation(
            AiToolDescription("false leaves openedWindowTree out; windows is answered either way"),
        )
        // The class-level annotation is pushed after all elements, so it belongs to the descriptor
        // rather than to returnOpenedWindowTree.
        serialDescriptor.pushClassAnnotation(AiToolArguments())
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: UiPressKeyArguments) {
        val output = encoder.beginStructure(descriptor)
        UiPressKeyArguments.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): UiPressKeyArguments {
        var decoding = true
        // one bit per element read, as the serialization constructor expects
        var seen = 0
        var keys: String? = null
        var target: Address? = null
        var element: String? = null
        // The false here is only what gets passed when the element is absent, and in that case bit
        // 8 stays clear in seen.
        var returnOpenedWindowTree = false
        val input = decoder.beginStructure(descriptor)
        // When the format reports sequential decoding, elements arrive in descriptor order, so
        // indices 0 to 3 are read directly without calling decodeElementIndex.
        if (input.decodeSequentially()) {
            keys = input.decodeStringElement(descriptor, 0)
            seen = seen or 1
            target = input.decodeNullableSerializableElement(descriptor, 1, AddressSerializer, target)
            seen = seen or 2
            element = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), element)
            seen = seen or 4
            returnOpenedWindowTree = input.decodeBooleanElement(descriptor, 3)
            seen = seen or 8
        } else {
            while (decoding) {
                // The loop ends on DECODE_DONE, and any index outside 0 to 3 throws
                // UnknownFieldException. If an index repeats, the later read overwrites the
                // earlier one, and for the nullable elements the previous value is passed as the
                // old value.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> decoding = false
                    0 -> {
                        keys = input.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        target = input.decodeNullableSerializableElement(descriptor, 1, AddressSerializer, target)
                        seen = seen or 2
                    }
                    2 -> {
                        element = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), element)
                        seen = seen or 4
                    }
                    3 -> {
                        returnOpenedWindowTree = input.decodeBooleanElement(descriptor, 3)
                        seen = seen or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // For example, input that gives only keys and element yields seen = 1 or 4 = 5, with
        // target null and returnOpenedWindowTree false.
        return UiPressKeyArguments(seen, keys, target, element, returnOpenedWindowTree, null)
    }

    /**
     * The order must match the descriptor indices 0 to 3, with target and element wrapped as
     * nullable as they are in deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            AddressSerializer.nullable,
            String.serializer().nullable,
            Boolean.serializer(),
        )
}
