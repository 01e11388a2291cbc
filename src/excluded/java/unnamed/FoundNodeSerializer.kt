/*
 * Converts FoundNode to and from any kotlinx.serialization format. The descriptor lists nineteen
 * elements in a fixed order and attaches an AiToolDescription text to each, so anything reading
 * the descriptor's annotations gets one description per field. serialize and deserialize only
 * forward to write and read. write hands field output to FoundNode.writeSelf, while read gathers
 * elements into locals, records which indices arrived in a bit mask, and passes mask and values to
 * FoundNode's constructor. Element index i, the entry at position i of childSerializers, the i-th
 * read branch and bit 1 shl i all refer to the same field, so they must change together.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.scene.CellHint
import com.alravia.dbschema.ai.mcp.puppet.scene.FoundNode
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Keeps no mutable state of its own; each read call builds its values in fresh locals.
 */
object FoundNodeSerializer: GeneratedSerializer<FoundNode> {
    /**
     * The serial name and the element count 19 must match the addElement calls below; passing this
     * lets the descriptor take each element's own descriptor from childSerializers, in index
     * order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.scene.FoundNode", this, 19).apply {
        // The true flag marks the element optional: a decoder may leave it out, and its bit in
        // read's mask then stays clear.
        addElement("path", true)
        // Each pushAnnotation attaches to the element added just before it, so an annotation moved
        // away from its addElement would describe the wrong field.
        pushAnnotation(
            AiToolDescriptionImpl6("The shortest id path that names this node alone, to copy into a target\'s id; absent for a node with no id, and for one no path names alone")
        )
        addElement("id", true)
        pushAnnotation(
            AiToolDescriptionImpl6("The node\'s own id; absent where it carries none")
        )
        // role is the only element added with false, so it is the one element that is not
        // optional; all eighteen others may be absent.
        addElement("role", false)
        pushAnnotation(
            AiToolDescriptionImpl6("The kind of node, one per control class; PANE for any other container and NODE for anything else")
        )
        addElement("text", true)
        pushAnnotation(
            AiToolDescriptionImpl6("What the node shows; absent where the node shows no text of its own")
        )
        addElement("value", true)
        pushAnnotation(
            AiToolDescriptionImpl6("What the node holds; absent for a node that holds no value")
        )
        addElement("enabled", true)
        pushAnnotation(
            AiToolDescriptionImpl6("Whether the node takes input: false when it or an ancestor is disabled; absent when true")
        )
        addElement("visible", true)
        pushAnnotation(
            AiToolDescriptionImpl6("Whether the node and every ancestor above it are visible; absent when true")
        )
        addElement("focused", true)
        pushAnnotation(
            AiToolDescriptionImpl6("Whether the node holds the keyboard focus; absent when false")
        )
        addElement("selected", true)
        pushAnnotation(
            AiToolDescriptionImpl6("For a check box, a toggle or radio button, a tab, and a cell of a view: whether it is selected; absent for every other node")
        )
        addElement("itemCount", true)
        pushAnnotation(
            AiToolDescriptionImpl6("For a list, table, tree or tree table: how many rows it has; for a combo box or a choice box, how many items it has; absent for every other node")
        )
        addElement("items", true)
        pushAnnotation(
            AiToolDescriptionImpl6("For a combo box or a choice box: the display text of its items, the first 50 of them, which itemCount gives the total of; absent for every other node")
        )
        addElement("cell", true)
        pushAnnotation(
            AiToolDescriptionImpl6("For a rendered row or cell of a view, and for the one control that a cell draws: the cell address that names it, to copy into a target; absent for every other node")
        )
        addElement("bounds", true)
        pushAnnotation(
            AiToolDescriptionImpl6("The node\'s rectangle in screen coordinates, present only when BOUNDS is in properties")
        )
        addElement("styleClass", true)
        pushAnnotation(
            AiToolDescriptionImpl6("The node\'s style classes, present only when STYLE_CLASS is in properties")
        )
        addElement("tooltip", true)
        pushAnnotation(
            AiToolDescriptionImpl6("The node\'s tooltip text, present only when TOOLTIP is in properties; absent as well where the node carries no tooltip")
        )
        addElement("promptText", true)
        pushAnnotation(
            AiToolDescriptionImpl6("The prompt text of a text input, a spinner, or a combo box, date picker or color picker, present only when PROMPT_TEXT is in properties; absent as well where the node has none, or is not one of those controls")
        )
        addElement("editable", true)
        pushAnnotation(
            AiToolDescriptionImpl6("Whether a text input, a spinner, or a combo box, date picker or color picker is editable, present only when EDITABLE is in properties; absent as well where the node is none of those controls")
        )
        addElement("parentPath", true)
        pushAnnotation(
            AiToolDescriptionImpl6("The path of the nearest ancestor a path names; absent where no ancestor has one")
        )
        addElement("siblingTexts", true)
        pushAnnotation(
            AiToolDescriptionImpl6("The texts of the parent\'s kept children, this match excluded, at most ten; absent when there are none")
        )
        // Attaches to the descriptor as a whole rather than to any element.
        pushClassAnnotation(AiToolModelAnnotationOne())
    }
    /**
     * Opens a composite for the descriptor, lets FoundNode.writeSelf emit the fields into it, and
     * closes it; endStructure has to come after writeSelf so the format can finish the object.
     */
    fun write(encoder: Encoder, value: FoundNode) {
        val structureEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        FoundNode.writeSelf(value, structureEncoder, descriptor)
        structureEncoder.endStructure(descriptor)
    }
    /**
     * Decodes one FoundNode by index: each local starts null or false, is overwritten only when
     * its element arrives, and the matching bit of seen records that it did.
     */
    fun read(decoder: Decoder): FoundNode {
        // one bit per element index that was read
        var seen = 0
        var selected: Boolean? = null
        var itemCount: Int? = null
        var items: List<String?>? = null
        var cell: CellHint? = null
        var bounds: Bounds? = null
        var styleClass: List<String?>? = null
        var tooltip: String? = null
        var promptText: String? = null
        var path: String? = null
        var id: String? = null
        var role: SceneRole? = null
        var text: String? = null
        var value: String? = null
        // These three plain Booleans cannot hold null, so false is what reaches the constructor
        // for an element that was not read; only the clear bit in seen tells such a value apart
        // from a decoded false.
        var enabled = false
        var visible = false
        var focused = false
        var editable: Boolean? = null
        var parentPath: String? = null
        var siblingTexts: List<String?>? = null
        // beginStructure has to precede any element decode, and the endStructure below closes it
        // after the last one.
        var struct = decoder.beginStructure(descriptor)
        // Serializers for indices 2, 10, 13 and 18 come from FoundNode's lazy array, fetched once
        // per call; the casts give them the SceneRole and List<String?> types the decode calls
        // need.
        val lazySerializers = FoundNode.lazyChildSerializers()
        // A format answering true promises every element exactly once and in index order, so each
        // is decoded in turn without asking for an index and without looking for DECODE_DONE.
        if (struct.decodeSequentially()) {
            // previousValue is the local's current value, still null here because this is the
            // element's first and only read.
            path = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 0, deserializer = kotlin.String.serializer(), previousValue = path)
            id = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 1, deserializer = kotlin.String.serializer(), previousValue = id)
            role = struct.decodeSerializableElement(descriptor = descriptor, index = 2, deserializer = lazySerializers[2].value as DeserializationStrategy<SceneRole>, previousValue = role)
            text = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 3, deserializer = kotlin.String.serializer(), previousValue = text)
            value = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 4, deserializer = kotlin.String.serializer(), previousValue = value)
            // Indices 5 to 7 use the primitive Boolean call, so no null can be read into them.
            enabled = struct.decodeBooleanElement(descriptor = descriptor, index = 5)
            visible = struct.decodeBooleanElement(descriptor = descriptor, index = 6)
            focused = struct.decodeBooleanElement(descriptor = descriptor, index = 7)
            selected = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 8, deserializer = kotlin.Boolean.serializer(), previousValue = selected)
            itemCount = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 9, deserializer = kotlin.Int.serializer(), previousValue = itemCount)
            items = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 10, deserializer = lazySerializers[10].value as DeserializationStrategy<List<String?>>, previousValue = items)
            cell = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 11, deserializer = CellHintSerializer, previousValue = cell)
            bounds = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 12, deserializer = BoundsSerializer, previousValue = bounds)
            styleClass = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 13, deserializer = lazySerializers[13].value as DeserializationStrategy<List<String?>>, previousValue = styleClass)
            tooltip = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 14, deserializer = kotlin.String.serializer(), previousValue = tooltip)
            promptText = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 15, deserializer = kotlin.String.serializer(), previousValue = promptText)
            editable = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 16, deserializer = kotlin.Boolean.serializer(), previousValue = editable)
            parentPath = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 17, deserializer = kotlin.String.serializer(), previousValue = parentPath)
            // Index 18, like index 2, goes through decodeSerializableElement rather than the
            // nullable variant, matching the bare entries 2 and 18 in childSerializers.
            siblingTexts = struct.decodeSerializableElement(descriptor = descriptor, index = 18, deserializer = lazySerializers[18].value as DeserializationStrategy<List<String?>>, previousValue = siblingTexts)
            // all 19 elements were read
            seen = seen or 0x7FFFF
        } else {
            // Otherwise the format reports the elements it has one at a time, in any order and
            // possibly skipping optional ones. Example: input holding only text and then role sets
            // seen to 0x8 and then 0xC.
            while (true) {
                // decodeElementIndex yields the index of the next element present, or DECODE_DONE
                // once the structure is exhausted.
                var next = struct.decodeElementIndex(descriptor)
                if(next == CompositeDecoder.DECODE_DONE) break
                // Each branch sets bit 1 shl index; for example, index 12 sets 0x1000. A repeated
                // index is decoded again with the earlier value as previousValue and sets the same
                // bit. Any other index, including the code a format returns for a name it cannot
                // match, throws UnknownFieldException.
                when (next) {
                    0 -> {
                        path = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 0, deserializer = kotlin.String.serializer(), previousValue = path)
                        seen = seen or 0x1
                    }
                    1 -> {
                        id = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 1, deserializer = kotlin.String.serializer(), previousValue = id)
                        seen = seen or 0x2
                    }
                    2 -> {
                        role = struct.decodeSerializableElement(descriptor = descriptor, index = 2, deserializer = lazySerializers[2].value as DeserializationStrategy<SceneRole>, previousValue = role)
                        seen = seen or 0x4
                    }
                    3 -> {
                        text = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 3, deserializer = kotlin.String.serializer(), previousValue = text)
                        seen = seen or 0x8
                    }
                    4 -> {
                        value = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 4, deserializer = kotlin.String.serializer(), previousValue = value)
                        seen = seen or 0x10
                    }
                    5 -> {
                        enabled = struct.decodeBooleanElement(descriptor = descriptor, index = 5)
                        seen = seen or 0x20
                    }
                    6 -> {
                        visible = struct.decodeBooleanElement(descriptor = descriptor, index = 6)
                        seen = seen or 0x40
                    }
                    7 -> {
                        focused = struct.decodeBooleanElement(descriptor = descriptor, index = 7)
                        seen = seen or 0x80
                    }
                    8 -> {
                        selected = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 8, deserializer = kotlin.Boolean.serializer(), previousValue = selected)
                        seen = seen or 0x100
                    }
                    9 -> {
                        itemCount = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 9, deserializer = kotlin.Int.serializer(), previousValue = itemCount)
                        seen = seen or 0x200
                    }
                    10 -> {
                        items = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 10, deserializer = lazySerializers[10].value as DeserializationStrategy<List<String?>>, previousValue = items)
                        seen = seen or 0x400
                    }
                    11 -> {
                        cell = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 11, deserializer = CellHintSerializer, previousValue = cell)
                        seen = seen or 0x800
                    }
                    12 -> {
                        bounds = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 12, deserializer = BoundsSerializer, previousValue = bounds)
                        seen = seen or 0x1000
                    }
                    13 -> {
                        styleClass = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 13, deserializer = lazySerializers[13].value as DeserializationStrategy<List<String?>>, previousValue = styleClass)
                        seen = seen or 0x2000
                    }
                    14 -> {
                        tooltip = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 14, deserializer = kotlin.String.serializer(), previousValue = tooltip)
                        seen = seen or 0x4000
                    }
                    15 -> {
                        promptText = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 15, deserializer = kotlin.String.serializer(), previousValue = promptText)
                        seen = seen or 0x8000
                    }
                    16 -> {
                        editable = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 16, deserializer = kotlin.Boolean.serializer(), previousValue = editable)
                        seen = seen or 0x10000
                    }
                    17 -> {
                        parentPath = struct.decodeNullableSerializableElement(descriptor = descriptor, index = 17, deserializer = kotlin.String.serializer(), previousValue = parentPath)
                        seen = seen or 0x20000
                    }
                    18 -> {
                        siblingTexts = struct.decodeSerializableElement(descriptor = descriptor, index = 18, deserializer = lazySerializers[18].value as DeserializationStrategy<List<String?>>, previousValue = siblingTexts)
                        seen = seen or 0x40000
                    }
                    else -> throw UnknownFieldException(next)
                }
            }
        }
        // Closes the composite for both branches before the object is built, so the decoder is
        // left past this structure.
        struct.endStructure(descriptor)
        // the seen mask lets FoundNode fill in defaults and report missing required elements
        return FoundNode(seen, path, id, role, text, value, enabled, visible, focused, selected, itemCount, items, cell, bounds, styleClass, tooltip, promptText, editable, parentPath, siblingTexts, null)
    }

    /**
     * Returns one serializer per element in descriptor order; the descriptor builds its element
     * descriptors from this array, so entry i must describe element i. The nullable wrappers line
     * up with the elements that read decodes through the nullable call.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = FoundNode.lazyChildSerializers()
        // Entries 10 and 13 are cast to KSerializer<Any> only so that nullable can be applied to
        // them; entries 2 and 18 are used as the lazy array gives them.
        return arrayOf<KSerializer<*>>(String.serializer().nullable,
            String.serializer().nullable,
            lazySerializers[2].value,
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer().nullable,
            Int.serializer().nullable,
            (lazySerializers[10].value as KSerializer<Any>).nullable,
            CellHintSerializer.nullable,
            BoundsSerializer.nullable,
            (lazySerializers[13].value as KSerializer<Any>).nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            String.serializer().nullable,
            lazySerializers[18].value
        )
    }

    /**
     * Both overrides only forward, so the KSerializer entry points and direct calls to write and
     * read give the same output for the same input.
     */
    override fun serialize(encoder: Encoder, value: FoundNode) {
        write(encoder, value)
    }
    /**
     * Returns whatever read builds, and any exception from read or from the FoundNode constructor
     * passes out unchanged.
     */
    override fun deserialize(decoder: Decoder): FoundNode {
        return read(decoder)
    }
}
