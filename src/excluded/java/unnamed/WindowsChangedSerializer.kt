/*
 * Encodes and decodes WindowsChanged values for kotlinx.serialization, written in the same shape
 * the serialization plugin would generate. The descriptor lists seven elements in a fixed index
 * order, from 0 (opened) to 6 (clipped), and deserialize and childSerializers must keep that same
 * order. serialize opens a structure and leaves the element writes to WindowsChanged.write.
 * deserialize reads each element into a local variable, records in a bit mask which indices
 * arrived, and builds the object only once the three required elements are present.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.BlockedOnInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object WindowsChangedSerializer : GeneratedSerializer<WindowsChanged> {

    /**
     * The second argument of addElement marks an element as optional: opened, closed and showing
     * are required, and the other four may be absent from the input. Each pushAnnotation attaches
     * to the element added just before it, so an annotation must follow its own addElement. The
     * clipped element carries two annotations, and pushClassAnnotation attaches to the class
     * itself rather than to an element.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged", this, 7).apply {
        addElement("opened", false)
        pushAnnotation(ToolDescriptionAnnotation9("Windows that opened during the call, in order, popups included"))
        addElement("closed", false)
        pushAnnotation(ToolDescriptionAnnotation9("Windows that closed during the call, in order"))
        addElement("blockedOn", true)
        pushAnnotation(ToolDescriptionAnnotation9("What the action waits on: what the call sat under, if it answered before the action finished, or a file chooser that the action opened afterwards and that still waits; act on it or close it to let the action finish"))
        addElement("showing", false)
        pushAnnotation(ToolDescriptionAnnotation9("Every window showing when the call answered, by its id, or its title in quotes where it has none, in the order they were shown"))
        addElement("modalInTheWay", true)
        pushAnnotation(ToolDescriptionAnnotation9("The topmost modal window when the call answered, named as in showing; absent if none. A call is refused while a modal window blocks the window it aims at, or, aiming at no window, while any modal window shows. APPLICATION_MODAL blocks the windows shown before it, WINDOW_MODAL its owner window hierarchy; neither blocks itself, later modal windows, or their popups and owned windows"))
        addElement("modalInTheWayEntry", true)
        pushAnnotation(ToolDescriptionAnnotation9("That modal window in full, where opened does not list it; absent otherwise"))
        addElement("clipped", true)
        pushAnnotation(DefaultNull())
        pushAnnotation(ToolDescriptionAnnotation9("While a video session records, the showing windows that reach outside its canvas, partly or wholly, so its frames cut them off, as video_get_session lists them when the call answered; empty while every showing window lies inside it, absent outside a session"))
        pushClassAnnotation(ClassMarker())
    }


    /**
     * One list serializer is shared by opened, closed and clipped; clipped uses it wrapped as
     * nullable.
     */
    private val windowInfoList = ListSerializer(WindowInfoSerializer)

    /**
     * Serializer for the showing list, whose entries are plain string labels.
     */
    private val stringList = ListSerializer(String.serializer())

    override fun serialize(encoder: Encoder, value: WindowsChanged) {
        val descriptor_ = descriptor
        val output = encoder.beginStructure(descriptor_)
        // All element writes happen inside WindowsChanged.write, including any skipping of
        // optional elements. beginStructure and endStructure must bracket that call with the same
        // descriptor.
        WindowsChanged.write(value, output, descriptor_)
        output.endStructure(descriptor_)
    }

    override fun deserialize(decoder: Decoder): WindowsChanged {
        val descriptor_ = descriptor
        // Bit i is set once element i has been decoded, so index 3 sets 8 and index 6 sets 0x40.
        var seen = 0
        var opened: List<WindowInfo>? = null
        var closed: List<WindowInfo>? = null
        var blockedOn: BlockedOnInfo? = null
        var showing: List<String>? = null
        var modalInTheWay: String? = null
        var modalInTheWayEntry: WindowInfo? = null
        var clipped: List<WindowInfo>? = null
        val input = decoder.beginStructure(descriptor_)
        // Formats that promise every element in index order take this branch. All seven elements
        // are read in sequence, and all seven bits are set at once (0x7f).
        if (input.decodeSequentially()) {
            opened = input.decodeSerializableElement(descriptor_, 0, windowInfoList, opened)
            closed = input.decodeSerializableElement(descriptor_, 1, windowInfoList, closed)
            blockedOn = input.decodeNullableSerializableElement(descriptor_, 2, BlockedOnInfoSerializer, blockedOn)
            showing = input.decodeSerializableElement(descriptor_, 3, stringList, showing)
            modalInTheWay = input.decodeNullableSerializableElement(descriptor_, 4, String.serializer(), modalInTheWay)
            modalInTheWayEntry = input.decodeNullableSerializableElement(descriptor_, 5, WindowInfoSerializer, modalInTheWayEntry)
            clipped = input.decodeNullableSerializableElement(descriptor_, 6, windowInfoList, clipped)
            seen = 0x7f
        } else {
            // Otherwise elements arrive in any order, and the loop runs until the decoder reports
            // DECODE_DONE. A repeated key is decoded again, with the earlier value passed in as
            // the previous one. An index outside 0..6 raises UnknownFieldException.
            loop@ while (true) {
                when (val index = input.decodeElementIndex(descriptor_)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        opened = input.decodeSerializableElement(descriptor_, 0, windowInfoList, opened)
                        seen = seen or 1
                    }
                    1 -> {
                        closed = input.decodeSerializableElement(descriptor_, 1, windowInfoList, closed)
                        seen = seen or 2
                    }
                    2 -> {
                        blockedOn = input.decodeNullableSerializableElement(descriptor_, 2, BlockedOnInfoSerializer, blockedOn)
                        seen = seen or 4
                    }
                    3 -> {
                        showing = input.decodeSerializableElement(descriptor_, 3, stringList, showing)
                        seen = seen or 8
                    }
                    4 -> {
                        modalInTheWay = input.decodeNullableSerializableElement(descriptor_, 4, String.serializer(), modalInTheWay)
                        seen = seen or 0x10
                    }
                    5 -> {
                        modalInTheWayEntry = input.decodeNullableSerializableElement(descriptor_, 5, WindowInfoSerializer, modalInTheWayEntry)
                        seen = seen or 0x20
                    }
                    6 -> {
                        clipped = input.decodeNullableSerializableElement(descriptor_, 6, windowInfoList, clipped)
                        seen = seen or 0x40
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // The structure is closed before the required check, so a missing field is reported only
        // after the whole object has been read. For example, input holding only opened and showing
        // gives seen = 0b1001. Masked with 0b1011 that is not 0b1011, so closed is reported
        // missing and the constructor is never reached.
        input.endStructure(descriptor_)
        // opened, closed and showing are required
        if ((seen and 0b1011) != 0b1011) throwMissingFieldException(seen, 0b1011, descriptor_)
        // The four optional elements are passed on as decoded, or null when they never appeared.
        return WindowsChanged(opened!!, closed!!, blockedOn, showing!!, modalInTheWay, modalInTheWayEntry, clipped)
    }

    /**
     * The order must match descriptor indices 0..6, and each optional element gets a .nullable
     * wrapper matching its nullable property.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        windowInfoList,
        windowInfoList,
        BlockedOnInfoSerializer.nullable,
        stringList,
        String.serializer().nullable,
        WindowInfoSerializer.nullable,
        windowInfoList.nullable,
    )
}
