/*
 * Converts WaitForArguments to and from kotlinx.serialization formats as seven optional elements.
 * Five are nullable: two window ids, a node Address read through AddressSerializer, and two text
 * substrings. The other two are a notBusy Boolean and a timeoutMs Long. Decoding marks each
 * element that arrived in the seen bitmask and takes every other element from a
 * default-constructed WaitForArguments, so the input may leave out any or all of them. Encoding is
 * handed to the class's write$Self.
 */
@file:OptIn(InternalSerializationApi::class)

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.WaitForArguments
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.serializer

object WaitForArgumentsSerializer : GeneratedSerializer<WaitForArguments> {
/**
 * The true flag on each addElement marks the element optional, which is why deserialize falls back
 * to defaults instead of throwing for a missing one. Each description annotation belongs to the
 * element added just before it.
 */
override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.WaitForArguments", this, 7).apply {
addElement("windowOpen", true)
pushAnnotation(AiToolDescription("Id of a window that must open, as ui_list_windows names it"))
addElement("windowClosed", true)
pushAnnotation(AiToolDescription("Id of a window that must close, or never have opened"))
addElement("selector", true)
pushAnnotation(AiToolDescription("Node-form address that must resolve; an ambiguous resolution counts, listed in seen"))
addElement("text", true)
pushAnnotation(AiToolDescription("Case-insensitive substring that must appear in a node's text or value, in the focused window, or in every window if none is focused"))
addElement("textGone", true)
pushAnnotation(AiToolDescription("Substring that must disappear, searched for as text is"))
addElement("notBusy", true)
pushAnnotation(AiToolDescription("true waits until the instance is not busy, as wait_until_idle judges it"))
addElement("timeoutMs", true)
pushAnnotation(AiToolDescription("Milliseconds before TIMEOUT, at least 1, capped at the tool's longest wait"))
pushClassAnnotation(AiToolModelAnnotation20())
}
/**
 * There is one serializer per element index. The five nullable-wrapped ones let an explicit null
 * be read or written, while notBusy and timeoutMs use plain Boolean and Long.
 */
override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(serializer<String>().nullable,serializer<String>().nullable,AddressSerializer.nullable,serializer<String>().nullable,serializer<String>().nullable,serializer<Boolean>(),serializer<Long>());

override fun serialize(encoder: Encoder, value: WaitForArguments) {
    val output = encoder.beginStructure(descriptor)
    WaitForArguments.`write$Self`(value,output,descriptor)
    output.endStructure(descriptor)
}
override fun deserialize(decoder: Decoder): WaitForArguments {
    // Bit n is set once element n came from the input, so 0x7f marks all seven.
    var seen = 0
    var windowOpen: String? = null
var windowClosed: String? = null
var selector: Address? = null
var text: String? = null
var textGone: String? = null
var notBusy: Boolean? = null
var timeoutMs: Long? = null
    val composite = decoder.beginStructure(descriptor)
    if (composite.decodeSequentially()) {
        windowOpen = composite.decodeNullableSerializableElement(descriptor, 0, serializer<String>(), windowOpen)
        windowClosed = composite.decodeNullableSerializableElement(descriptor, 1, serializer<String>(), windowClosed)
        selector = composite.decodeNullableSerializableElement(descriptor, 2, AddressSerializer, selector)
        text = composite.decodeNullableSerializableElement(descriptor, 3, serializer<String>(), text)
        textGone = composite.decodeNullableSerializableElement(descriptor, 4, serializer<String>(), textGone)
        notBusy = composite.decodeBooleanElement(descriptor, 5)
        timeoutMs = composite.decodeLongElement(descriptor, 6)
        seen = 0x7f
    } else loop@while (true) {
        // Elements arrive in any order until DECODE_DONE, and an unknown index throws
        // UnknownFieldException.
        when (val descriptor2 = composite.decodeElementIndex(descriptor)) {
            DECODE_DONE ->break@loop
// An explicit null still sets the element's bit, so it overrides the class default, unlike an
// element the input leaves out.
0 -> { windowOpen = composite.decodeNullableSerializableElement(descriptor, 0, serializer<String>(), windowOpen); seen = seen or 0x1 }
1 -> { windowClosed = composite.decodeNullableSerializableElement(descriptor, 1, serializer<String>(), windowClosed); seen = seen or 0x2 }
2 -> { selector = composite.decodeNullableSerializableElement(descriptor, 2, AddressSerializer, selector); seen = seen or 0x4 }
3 -> { text = composite.decodeNullableSerializableElement(descriptor, 3, serializer<String>(), text); seen = seen or 0x8 }
4 -> { textGone = composite.decodeNullableSerializableElement(descriptor, 4, serializer<String>(), textGone); seen = seen or 0x10 }
5 -> { notBusy = composite.decodeBooleanElement(descriptor, 5); seen = seen or 0x20 }
6 -> { timeoutMs = composite.decodeLongElement(descriptor, 6); seen = seen or 0x40 }
            else -> throw UnknownFieldException(descriptor2)
        }
    }
    composite.endStructure(descriptor)
    // Elements the input left out take the class's defaults
    val defaults = WaitForArguments()
    // Each argument takes the decoded value only where its bit is set. For input {"text":"Save"},
    // seen is 0x8, so text is "Save" and the other six come from defaults. notBusy and timeoutMs
    // need !! only because their locals are nullable, and a set bit means the local was assigned.
    return WaitForArguments(
        windowOpen = if ((seen and 0x1) != 0) windowOpen else defaults.windowOpen,
        windowClosed = if ((seen and 0x2) != 0) windowClosed else defaults.windowClosed,
        selector = if ((seen and 0x4) != 0) selector else defaults.selector,
        text = if ((seen and 0x8) != 0) text else defaults.text,
        textGone = if ((seen and 0x10) != 0) textGone else defaults.textGone,
        notBusy = if ((seen and 0x20) != 0) notBusy!! else defaults.notBusy,
        timeoutMs = if ((seen and 0x40) != 0) timeoutMs!! else defaults.timeoutMs,
    )
}
}
