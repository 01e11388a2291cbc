/*
 * Converts UiPressKeyResult to and from kotlinx.serialization formats through a single object
 * serializer. The descriptor fixes six elements in index order, with a description annotation on
 * five of them. serialize hands the writing to UiPressKeyResult.writeSelf, while decode reads
 * elements either in order or by index and tracks which ones appeared in a bit mask.
 * childSerializers lists one serializer per index in the same order, and the two list elements
 * take theirs from UiPressKeyResult.lazySerializers().
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class)
object UiPressKeyResultSerializer : GeneratedSerializer<UiPressKeyResult> {
    /**
     * Six elements; the second argument of addElement marks an element optional, so only keys and
     * windows must be present. Each pushAnnotation attaches to the element added just before it,
     * and pushClassAnnotation to the type itself.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyResult", this, 6).apply {
            addElement("pressedAt", true)
            pushAnnotation(ToolDescriptionAnnotation2("Id path of the focus owner after the key, in the window it went to; absent if nothing is focused, that window closed, or windows.blockedOn is set"))
            addElement("keys", false)
            pushAnnotation(ToolDescriptionAnnotation2("The combination as JavaFX displays it, e.g. \"\u21b5\" for ENTER, or \"\u2303S\" for Ctrl+S on macOS"))
            addElement("windows", false)
            addElement("idle", true)
            pushAnnotation(ToolDescriptionAnnotation2("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on"))
            addElement("pending", true)
            pushAnnotation(ToolDescriptionAnnotation2("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle"))
            addElement("openedWindowTree", true)
            pushAnnotation(ToolDescriptionAnnotation2("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false"))
            pushClassAnnotation(AiToolModelAnnotation12())
    }

    override fun serialize(encoder: Encoder, value: UiPressKeyResult) {
        encode(encoder, value)
    }

    fun encode(encoder: Encoder, value: UiPressKeyResult) {
        val serialDesc = descriptor
        // Writing is bracketed by beginStructure and endStructure on the same descriptor, so the
        // format sees one object.
        encoder.beginStructure(serialDesc).apply {
            UiPressKeyResult.writeSelf(value, this, serialDesc)
        }.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): UiPressKeyResult {
        return decode(decoder)
    }

    @Suppress("UNCHECKED_CAST")
    fun decode(decoder: Decoder): UiPressKeyResult {
        val serialDesc = descriptor
        var reading = true
        // Bit mask of elements read: bit i is set when element i appears. For example, input
        // holding only keys and windows yields 0x2 or 0x4 = 0x6.
        var seen = 0
        var pressedAt: String? = null
        var keys: String? = null
        var windows: WindowsChanged? = null
        var idle: Boolean? = null
        var pending: List<Any?>? = null
        var openedWindowTree: List<Any?>? = null
        val coder = decoder.beginStructure(serialDesc)
        // Serializers for indexes 4 and 5 come from this list; the other entries are not read
        // here.
        val lazySerializers = UiPressKeyResult.lazySerializers()
        // Sequential mode means the format supplies every element in descriptor order, so each is
        // read once by its index without asking which comes next.
        if (coder.decodeSequentially()) {
            pressedAt = coder.decodeNullableSerializableElement(serialDesc, 0, StringSerializer, pressedAt)
            keys = coder.decodeStringElement(serialDesc, 1)
            windows = coder.decodeSerializableElement(serialDesc, 2, WindowsChangedSerializer, windows)
            // 63 is 0x3F, all six bits, since sequential input holds every element.
            seen = 63
            idle = coder.decodeNullableSerializableElement(serialDesc, 3, BooleanSerializer, idle)
            pending = coder.decodeNullableSerializableElement(serialDesc, 4, lazySerializers[4].value as KSerializer<List<Any?>>, pending)
            openedWindowTree = coder.decodeNullableSerializableElement(serialDesc, 5, lazySerializers[5].value as KSerializer<List<Any?>>, openedWindowTree)
        } else {
            while (reading) {
                // Index -1 is the decoder's end-of-structure signal; any other index beyond 5 is
                // rejected with UnknownFieldException. Elements never seen keep null and their bit
                // stays clear.
                val index = coder.decodeElementIndex(serialDesc)
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        pressedAt = coder.decodeNullableSerializableElement(serialDesc, 0, StringSerializer, pressedAt)
                        seen = seen or 0x1
                    }
                    1 -> {
                        keys = coder.decodeStringElement(serialDesc, 1)
                        seen = seen or 0x2
                    }
                    2 -> {
                        windows = coder.decodeSerializableElement(serialDesc, 2, WindowsChangedSerializer, windows)
                        seen = seen or 0x4
                    }
                    3 -> {
                        idle = coder.decodeNullableSerializableElement(serialDesc, 3, BooleanSerializer, idle)
                        seen = seen or 0x8
                    }
                    4 -> {
                        pending = coder.decodeNullableSerializableElement(serialDesc, 4, lazySerializers[4].value as KSerializer<List<Any?>>, pending)
                        seen = seen or 0x10
                    }
                    5 -> {
                        openedWindowTree = coder.decodeNullableSerializableElement(serialDesc, 5, lazySerializers[5].value as KSerializer<List<Any?>>, openedWindowTree)
                        seen = seen or 0x20
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        coder.endStructure(serialDesc)
        // The mask is passed first, then the six values read, in descriptor order.
        return UiPressKeyResult(seen, pressedAt, keys, windows, idle, pending, openedWindowTree, null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = UiPressKeyResult.lazySerializers()
        // One serializer per index in descriptor order; the nullable wrappers match the elements
        // decoded with decodeNullableSerializableElement, while keys and windows stay non-null.
        return arrayOf(StringSerializer.nullable, StringSerializer, WindowsChangedSerializer, BooleanSerializer.nullable, (lazySerializers[4].value as KSerializer<Any>).nullable, (lazySerializers[5].value as KSerializer<Any>).nullable)
    }
}
