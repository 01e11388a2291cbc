/*
 * Converts close-window results to and from a kotlinx.serialization structure of seven elements,
 * described once in the descriptor built at init. Encoding opens that structure and leaves the
 * fields to UiCloseWindowResult.writeSelf. Decoding reads each element into a local and sets one
 * bit per element read. It reads either in fixed order, when the decoder allows it, or by asking
 * for indices until the end. The descriptor's element order, the indices in decodeValue and the
 * array from childSerializers must all agree, since each refers to elements by position. Only
 * windows is required and non-nullable; the other six may be absent or null.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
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
object UiCloseWindowResultSerializer : GeneratedSerializer<UiCloseWindowResult> {
    /**
     * Set once in init; elements 0 to 6 are closed, window, reason, windows, idle, pending and
     * openedWindowTree, in that order.
     */
    override val descriptor: SerialDescriptor
    init {
        // The 7 is the element count and must equal the number of addElement calls below.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiCloseWindowResult", this, 7)
        // The second argument marks the element optional. Each pushAnnotation that follows
        // attaches to the element just added, so adding or moving an element means moving its
        // annotation with it.
        serialDescriptor.addElement("closed", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation("Whether the window closed; absent if windows.blockedOn is set"))
        serialDescriptor.addElement("window", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation("The window after the request, with its original id and kind; absent if windows.blockedOn is set"))
        serialDescriptor.addElement("reason", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation("Why a dialog stayed open, naming its buttons; absent otherwise"))
        // windows is the one element not marked optional, and it gets no description annotation.
        serialDescriptor.addElement("windows", false)
        serialDescriptor.addElement("idle", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on"))
        serialDescriptor.addElement("pending", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle"))
        serialDescriptor.addElement("openedWindowTree", true)
        serialDescriptor.pushAnnotation(FieldDescriptionAnnotation("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false"))
        // Attached to the class as a whole, not to the last element added.
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotation4())
        this.descriptor = serialDescriptor
    }
    override fun serialize(encoder: Encoder, value: UiCloseWindowResult) {
        // Delegates, so encodeValue can also be called directly with the same behaviour.
        UiCloseWindowResultSerializer.encodeValue(encoder, value)
    }
    fun encodeValue(encoder: Encoder, value: UiCloseWindowResult) {
        val beginStructure = encoder.beginStructure(this.descriptor)
        // The fields are written between beginStructure and endStructure, and the structure is
        // closed only after writeSelf returns.
        UiCloseWindowResult.writeSelf(value, beginStructure, this.descriptor)
        beginStructure.endStructure(this.descriptor)
    }
    override fun deserialize(decoder: Decoder): UiCloseWindowResult {
        return UiCloseWindowResultSerializer.decodeValue(decoder)
    }
    fun decodeValue(decoder: Decoder): UiCloseWindowResult {
        // Cleared when decodeElementIndex returns -1, the end of the structure.
        var reading = true
        // one bit per element read
        var seen = 0
        // Locals start null, so an element never read stays null when the constructor receives it.
        var closed: Boolean? = null
        var window: WindowInfo? = null
        var reason: String? = null
        var windows: WindowsChanged? = null
        var idle: Boolean? = null
        var pending: List<String>? = null
        var openedWindowTree: List<Map<String, Any>>? = null
        val beginStructure = decoder.beginStructure(this.descriptor)
        // Elements 5 and 6 take their serializers from this list by element index, cast to the
        // element's type.
        val lazySerializers = UiCloseWindowResult.lazySerializers()
        // True when the decoder promises every element in index order, so no indices are asked
        // for.
        if (beginStructure.decodeSequentially()) {
            closed = beginStructure.decodeNullableSerializableElement(this.descriptor, 0, Boolean.serializer(), closed)
            window = beginStructure.decodeNullableSerializableElement(this.descriptor, 1, WindowInfoSerializer, window)
            reason = beginStructure.decodeNullableSerializableElement(this.descriptor, 2, String.serializer(), reason)
            windows = beginStructure.decodeSerializableElement(this.descriptor, 3, WindowsChangedSerializer, windows)
            idle = beginStructure.decodeNullableSerializableElement(this.descriptor, 4, Boolean.serializer(), idle)
            pending = beginStructure.decodeNullableSerializableElement(this.descriptor, 5, lazySerializers.get(5).value as DeserializationStrategy<List<String>>, pending)
            openedWindowTree = beginStructure.decodeNullableSerializableElement(this.descriptor, 6, lazySerializers.get(6).value as DeserializationStrategy<List<Map<String, Any>>>, openedWindowTree)
            // 0x7F is 127, with bits 0 to 6 all set, so every element counts as read.
            seen = 0x7F
        } else {
            while (reading) {
                // Each index read sets its bit; if only windows and idle arrive, seen ends as 8 or
                // 16, which is 24. A repeated index decodes again with the earlier value passed in
                // and leaves the mask unchanged.
                when (val index = beginStructure.decodeElementIndex(this.descriptor)) {
                    -1 -> reading = false
                    0 -> {
                        closed = beginStructure.decodeNullableSerializableElement(this.descriptor, 0, Boolean.serializer(), closed)
                        seen = seen or 1
                    }
                    1 -> {
                        window = beginStructure.decodeNullableSerializableElement(this.descriptor, 1, WindowInfoSerializer, window)
                        seen = seen or 2
                    }
                    2 -> {
                        reason = beginStructure.decodeNullableSerializableElement(this.descriptor, 2, String.serializer(), reason)
                        seen = seen or 4
                    }
                    3 -> {
                        windows = beginStructure.decodeSerializableElement(this.descriptor, 3, WindowsChangedSerializer, windows)
                        seen = seen or 8
                    }
                    4 -> {
                        idle = beginStructure.decodeNullableSerializableElement(this.descriptor, 4, Boolean.serializer(), idle)
                        seen = seen or 16
                    }
                    5 -> {
                        pending = beginStructure.decodeNullableSerializableElement(this.descriptor, 5, lazySerializers.get(5).value as DeserializationStrategy<List<String>>, pending)
                        seen = seen or 32
                    }
                    6 -> {
                        openedWindowTree = beginStructure.decodeNullableSerializableElement(this.descriptor, 6, lazySerializers.get(6).value as DeserializationStrategy<List<Map<String, Any>>>, openedWindowTree)
                        seen = seen or 64
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        beginStructure.endStructure(this.descriptor)
        // The mask goes first, so an element read as null can be told from one that never
        // appeared.
        return UiCloseWindowResult(seen, closed, window, reason, windows, idle, pending, openedWindowTree, null)
    }
    /**
     * One serializer per element in descriptor order. All but windows are wrapped nullable,
     * matching the nullable reads in decodeValue.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = UiCloseWindowResult.lazySerializers()
        return arrayOf<KSerializer<*>>(
            Boolean.serializer().nullable,
            WindowInfoSerializer.nullable,
            String.serializer().nullable,
            WindowsChangedSerializer,
            Boolean.serializer().nullable,
            (lazySerializers.get(5).value as KSerializer<Any>).nullable,
            (lazySerializers.get(6).value as KSerializer<Any>).nullable
        )
    }
}
