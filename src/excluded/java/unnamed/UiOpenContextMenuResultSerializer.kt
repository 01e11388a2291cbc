/*
 * Converts UiOpenContextMenuResult to and from kotlinx.serialization formats as a nine-element
 * structure. The descriptor fixes each element's name, index, optionality and description
 * annotation. childSerializers and deserialize must follow the same index order, and both take the
 * serializers for indices 1, 2, 7 and 8 from the class's lazily held child serializer table.
 * Writing is handed to the class's writeSelf inside one structure. Reading collects the fields
 * into locals, records each index it sees as a bit in a mask, and passes that mask to the class
 * constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.ContextMenuRoute
import com.alravia.dbschema.ai.mcp.puppet.tool.UiOpenContextMenuResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * A singleton with no state of its own, so one instance serves every encode and decode call.
 */
object UiOpenContextMenuResultSerializer : GeneratedSerializer<UiOpenContextMenuResult> {
    /**
     * The order of addElement calls defines indices 0 to 8, which childSerializers and deserialize
     * also use, so reordering one place without the others mixes up fields. Each pushAnnotation
     * attaches to the element added just before it, so a description must stay directly after its
     * addElement.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiOpenContextMenuResult", this, 9).apply {
        addElement("opened", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "Whether a context menu appeared; absent if windows.blockedOn is set"))
        addElement("openedBy", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "CONTEXT_MENU_EVENT (a contextMenu or setOnContextMenuRequested handler), SECONDARY_CLICK (e.g. a diagram pane or a text editor) or SECONDARY_PRESS (a menu that the release of a click hides again); absent unless opened"))
        addElement("items", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "Menu items with ids, as ui_list_menus renders them; empty without a context menu, absent if windows.blockedOn is set"))
        addElement("owner", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "Id path of the control the menu opened on; absent if windows.blockedOn is set"))
        addElement("scrolledIntoView", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "true where a diagram element was scrolled into view before the menu opened, as diagram_scroll_to scrolls it; absent otherwise, or if windows.blockedOn is set"))
        // This is the only required element and the only one without a description annotation, and
        // its serializer in childSerializers is the only one not wrapped as nullable.
        addElement("windows", isOptional = false)
        addElement("idle", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on"))
        addElement("pending", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle"))
        addElement("openedWindowTree", isOptional = true)
        pushAnnotation(ArgumentFieldDescription(desc = "Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, the menu included. Absent where none did, or with returnOpenedWindowTree false"))
        // This annotates the class as a whole rather than the last element added.
        pushClassAnnotation(AiToolModelAnnotationFour())
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        // Only slots 1, 2, 7 and 8 of the lazy table are read, and reading .value creates each of
        // those serializers at this point.
        val lazySerials = UiOpenContextMenuResult.getChildSerializers()
        val typeSerial1 = lazySerials[1].value as KSerializer<Any>
        val typeSerial2 = lazySerials[2].value as KSerializer<Any>
        val typeSerial3 = lazySerials[7].value as KSerializer<Any>
        val typeSerial4 = lazySerials[8].value as KSerializer<Any>
        // Position n must hold the serializer for descriptor element n. Every entry is wrapped in
        // nullable except WindowsChangedSerializer at index 5.
        return arrayOf<KSerializer<*>>(BooleanSerializer.nullable, typeSerial1.nullable, typeSerial2.nullable, StringSerializer.nullable, BooleanSerializer.nullable, WindowsChangedSerializer, BooleanSerializer.nullable, typeSerial3.nullable, typeSerial4.nullable)
    }

    override fun serialize(encoder: Encoder, value: UiOpenContextMenuResult) {
        val desc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        // All per-field encoding is left to writeSelf, which gets the same descriptor, so the
        // structure must be opened before it and closed after it.
        UiOpenContextMenuResult.writeSelf(value, output, desc)
        output.endStructure(desc)
    }

    /**
     * Each field starts as null and changes only when its element is decoded. The mask records
     * which indices were seen, with index n setting bit 1 shl n, so input holding only opened and
     * windows gives 1 or 0x20 = 33.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): UiOpenContextMenuResult {
        val desc8: SerialDescriptor = descriptor
        var bitMask7 = 0
        var queriedContextMenu: Boolean? = null
        var offset1: ContextMenuRoute? = null
        var seleniumId2: List<*>? = null
        var jsControlPath3: String? = null
        var scrolledDiagramItem4: Boolean? = null
        var appWindowsChanged9: WindowsChanged? = null
        var appIdle10: Boolean? = null
        var appLastPendingKinds11: List<*>? = null
        var openedWindowTree12: List<*>? = null
        val dec8: CompositeDecoder = decoder.beginStructure(desc8)
        // The table is read once, before either decode path, so both paths use the same four
        // serializers for indices 1, 2, 7 and 8.
        val lazySerials = UiOpenContextMenuResult.getChildSerializers()
        val typeSer1 = lazySerials[1]
        val typeSer2 = lazySerials[2]
        val typeSer3 = lazySerials[7]
        val typeSer4 = lazySerials[8]
        // In sequential mode the format supplies every element in index order, so all nine are
        // read straight through and the mask is set to 511, which has bits 0 to 8 all set.
        if (dec8.decodeSequentially()) {
            queriedContextMenu = dec8.decodeNullableSerializableElement(desc8, 0, BooleanSerializer as DeserializationStrategy<Boolean?>, queriedContextMenu)
            offset1 = dec8.decodeNullableSerializableElement(desc8, 1, typeSer1.value as DeserializationStrategy<ContextMenuRoute?>, offset1)
            seleniumId2 = dec8.decodeNullableSerializableElement(desc8, 2, typeSer2.value as DeserializationStrategy<List<*>?>, seleniumId2) as List<*>?
            jsControlPath3 = dec8.decodeNullableSerializableElement(desc8, 3, StringSerializer as DeserializationStrategy<String?>, jsControlPath3)
            scrolledDiagramItem4 = dec8.decodeNullableSerializableElement(desc8, 4, BooleanSerializer as DeserializationStrategy<Boolean?>, scrolledDiagramItem4)
            // Index 5 uses decodeSerializableElement rather than the nullable variant, in line
            // with its place as the one required element.
            appWindowsChanged9 = dec8.decodeSerializableElement(desc8, 5, WindowsChangedSerializer as DeserializationStrategy<WindowsChanged?>, appWindowsChanged9) as WindowsChanged?
            appIdle10 = dec8.decodeNullableSerializableElement(desc8, 6, BooleanSerializer as DeserializationStrategy<Boolean?>, appIdle10)
            appLastPendingKinds11 = dec8.decodeNullableSerializableElement(desc8, 7, typeSer3.value as DeserializationStrategy<List<*>?>, appLastPendingKinds11) as List<String>?
            openedWindowTree12 = dec8.decodeNullableSerializableElement(desc8, 8, typeSer4.value as DeserializationStrategy<List<*>?>, openedWindowTree12) as List<String>?
            bitMask7 = 511
        } else {
            var done6: Boolean
            var decodeResult12: Int
            done6 = false
            // In keyed mode elements can arrive in any order or be missing, so the loop asks for
            // the next index until the decoder signals the end.
            while (!done6) {
                decodeResult12 = dec8.decodeElementIndex(desc8)
                // Any index outside 0 to 8 throws UnknownFieldException. Whether unknown input
                // keys reach this point at all depends on the format's own settings.
                when (decodeResult12) {
                    -1 -> done6 = true
                    0 -> {
                        // The current value is passed in as the previous value, so a repeated key
                        // is decoded with what was read before, and the last value read is kept.
                        queriedContextMenu = dec8.decodeNullableSerializableElement(desc8, 0, BooleanSerializer as DeserializationStrategy<Boolean?>, queriedContextMenu)
                        bitMask7 = bitMask7 or 1
                    }
                    1 -> {
                        offset1 = dec8.decodeNullableSerializableElement(desc8, 1, typeSer1.value as DeserializationStrategy<ContextMenuRoute?>, offset1)
                        bitMask7 = bitMask7 or 2
                    }
                    2 -> {
                        seleniumId2 = dec8.decodeNullableSerializableElement(desc8, 2, typeSer2.value as DeserializationStrategy<List<*>?>, seleniumId2) as List<*>?
                        bitMask7 = bitMask7 or 4
                    }
                    3 -> {
                        jsControlPath3 = dec8.decodeNullableSerializableElement(desc8, 3, StringSerializer as DeserializationStrategy<String?>, jsControlPath3)
                        bitMask7 = bitMask7 or 8
                    }
                    4 -> {
                        scrolledDiagramItem4 = dec8.decodeNullableSerializableElement(desc8, 4, BooleanSerializer as DeserializationStrategy<Boolean?>, scrolledDiagramItem4)
                        bitMask7 = bitMask7 or 0x10
                    }
                    5 -> {
                        appWindowsChanged9 = dec8.decodeSerializableElement(desc8, 5, WindowsChangedSerializer as DeserializationStrategy<WindowsChanged?>, appWindowsChanged9) as WindowsChanged?
                        bitMask7 = bitMask7 or 0x20
                    }
                    6 -> {
                        appIdle10 = dec8.decodeNullableSerializableElement(desc8, 6, BooleanSerializer as DeserializationStrategy<Boolean?>, appIdle10)
                        bitMask7 = bitMask7 or 0x40
                    }
                    7 -> {
                        appLastPendingKinds11 = dec8.decodeNullableSerializableElement(desc8, 7, typeSer3.value as DeserializationStrategy<List<*>?>, appLastPendingKinds11) as List<String>?
                        bitMask7 = bitMask7 or 0x80
                    }
                    8 -> {
                        openedWindowTree12 = dec8.decodeNullableSerializableElement(desc8, 8, typeSer4.value as DeserializationStrategy<List<*>?>, openedWindowTree12) as List<String>?
                        bitMask7 = bitMask7 or 0x100
                    }
                    else -> throw UnknownFieldException(decodeResult12)
                }
            }
        }
        // This must come after the last element so the decoder can finish reading the structure.
        dec8.endStructure(desc8)
        // The mask goes first so the constructor can tell an absent element from one decoded as
        // null, and the trailing null fills the constructor's final parameter.
        return UiOpenContextMenuResult(bitMask7, queriedContextMenu as Boolean?, offset1 as ContextMenuRoute?, seleniumId2 as List<*>?, jsControlPath3 as String?, scrolledDiagramItem4 as Boolean?, appWindowsChanged9 as WindowsChanged?, appIdle10 as Boolean?, appLastPendingKinds11 as List<String>?, openedWindowTree12 as List<String>?, null)
    }
}
