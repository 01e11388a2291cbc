/*
 * Converts SceneNode to and from any kotlinx.serialization format through a descriptor of 17
 * elements, each carrying a tool description annotation with text for that field. Writing opens a
 * structure, hands the fields to SceneNode's own write$Self and closes it. Reading gathers each
 * field into a local, records which ones arrived in a bitmask, and passes the values and the mask
 * to SceneNode's constructor. The descriptor, childSerializers and both read branches share one
 * element order. The serializers for role, items and children come from SceneNode's lazy table at
 * those same indexes.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.scene.CellHint
import com.alravia.dbschema.ai.mcp.puppet.scene.PartAddress
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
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
 * Serializer for [SceneNode]; its descriptor carries a tool description on every element.
 */
@OptIn(InternalSerializationApi::class)
public object SceneNodeSerializer : GeneratedSerializer<SceneNode> {
    /**
     * Built once, when the object is initialized. Each addElement names an element and says
     * whether it may be left out: only role is marked required, so a format may omit the other
     * sixteen. pushAnnotation attaches its annotation to the element added just before it, so each
     * annotation has to stay directly after its addElement. pushClassAnnotation at the end tags
     * the type as a whole rather than an element.
     */
    public override val descriptor: SerialDescriptor = run {
        // A literal string, so moving or renaming the Kotlin class leaves unchanged the name that
        // formats see.
        val serialName: String = "com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode"
        // Element count. It must equal the number of addElement calls below and the length of the
        // childSerializers array, and it sets the width of the seen mask: index 16 is the last bit
        // used.
        val i: Int = 17
        return@run PluginGeneratedSerialDescriptor(serialName, this@SceneNodeSerializer, i).apply {
          addElement("path", true)
          pushAnnotation(ToolDescriptionAnnotation("The shortest id path that names this node alone across every window, to copy into a target's id; absent for a node with no id, and for one no path names alone"))
          addElement("id", true)
          pushAnnotation(ToolDescriptionAnnotation("The node's own id; absent where it carries none"))
          addElement("role", false)
          pushAnnotation(ToolDescriptionAnnotation("The kind of node, one per control class; PANE for any other container and NODE for anything else"))
          addElement("text", true)
          pushAnnotation(ToolDescriptionAnnotation("What the node shows: a labeled control's text, a tab's or a column's title, a web view's document title; absent where the node shows no text of its own"))
          addElement("value", true)
          pushAnnotation(ToolDescriptionAnnotation("What the node holds: a text input's text, a combo box's or choice box's selected item, a check combo box's checked items joined by \", \", a spinner's or slider's value, a date or color picker's value, an editor's line count; absent for a node that holds no value"))
          addElement("enabled", true)
          pushAnnotation(ToolDescriptionAnnotation("Whether the node takes input: false when it or an ancestor is disabled; absent when true"))
          addElement("visible", true)
          pushAnnotation(ToolDescriptionAnnotation("Whether the node and every ancestor above it are visible; absent when true"))
          addElement("focused", true)
          pushAnnotation(ToolDescriptionAnnotation("Whether the node holds the keyboard focus; absent when false"))
          addElement("selected", true)
          pushAnnotation(ToolDescriptionAnnotation("For a check box, a toggle or radio button, a tab, and a cell of a view: whether it is selected; absent for every other node"))
          addElement("expanded", true)
          pushAnnotation(ToolDescriptionAnnotation("For a titled pane: whether it is expanded; absent for every other node"))
          addElement("bounds", true)
          pushAnnotation(ToolDescriptionAnnotation("The node's rectangle in screen coordinates, present only when the call asked for bounds; absent as well for a tab or a column whose header is not laid out yet"))
          addElement("cell", true)
          pushAnnotation(ToolDescriptionAnnotation("For a rendered row or cell of a view, and for the one control that a cell draws: the cell address that names it, to copy into a target; absent for every other node"))
          addElement("itemCount", true)
          pushAnnotation(ToolDescriptionAnnotation("For a list, table, tree or tree table: how many rows it has, which the rendered rows listed below it are a window onto; for a combo box or a choice box, how many items it has; absent for every other node"))
          addElement("arrow", true)
          pushAnnotation(ToolDescriptionAnnotation("For a split menu button: the address of its arrow, to copy into a target to open its popup, where a click on the rest of the button runs its action; absent for every other node, and for a split button that no path names"))
          addElement("items", true)
          pushAnnotation(ToolDescriptionAnnotation("For a combo box or a choice box: the display text of its items, the first 50 of them, which itemCount gives the total of; absent for every other node"))
          addElement("truncated", true)
          pushAnnotation(ToolDescriptionAnnotation("True when this node has nodes below it that depth cut off, so children is absent although the node is not a leaf; absent when false"))
          addElement("children", true)
          pushAnnotation(ToolDescriptionAnnotation("The nodes below this one, in the order the scene holds them; absent when there are none"))
          pushClassAnnotation(AiToolModelAnnotation())
        }
    }

    /**
     * Per-element serializers, listed by element index, so the order must match the descriptor
     * exactly. Indexes 2, 14 and 16 (role, items, children) come from SceneNode's lazy table, and
     * items is wrapped as nullable here. The non-null Boolean serializers at 5, 6, 7 and 15 pair
     * with the fields read through decodeBooleanElement.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun childSerializers(): Array<KSerializer<out Any?>> {
        // Fetched on each call. Reading value on an entry builds that serializer the first time
        // and reuses it after that.
        val lazyRoot: Array<Lazy<KSerializer<*>>> = SceneNode.lazyChildSerializers()
        return arrayOf<KSerializer<*>>(
          String.serializer().nullable,
          String.serializer().nullable,
          lazyRoot[2].value,
          String.serializer().nullable,
          String.serializer().nullable,
          Boolean.serializer(),
          Boolean.serializer(),
          Boolean.serializer(),
          Boolean.serializer().nullable,
          Boolean.serializer().nullable,
          BoundsSerializer.nullable,
          CellHintSerializer.nullable,
          Int.serializer().nullable,
          PartAddressSerializer.nullable,
          (lazyRoot[14].value as KSerializer<Any>).nullable,
          Boolean.serializer(),
          lazyRoot[16].value,
        )
    }

    /**
     * Writes one node as a structure: begin, let SceneNode.write$Self emit the fields, then end.
     * All three calls take the same descriptor. endStructure closes what beginStructure opened, so
     * it must come after write$Self.
     */
    public fun writeNode(encoder: Encoder, obj: SceneNode) {
      val output: CompositeEncoder = encoder.beginStructure(this@SceneNodeSerializer.descriptor)
      SceneNode.`write$Self`(obj, output, this@SceneNodeSerializer.descriptor)
      output.endStructure(this@SceneNodeSerializer.descriptor)
    }

    /**
     * All the writing happens in writeNode, which can also be called directly.
     */
    public override fun serialize(encoder: Encoder, `value`: SceneNode) {
      writeNode(encoder, value)
    }

    /**
     * Reads one node. Each field starts at a placeholder (null or false), and seen0 gets bit 1 shl
     * index when that element is read. For example, input holding only role and children leaves
     * seen0 = 4 or 65536 = 65540. Fields that are never read reach the constructor as their
     * placeholders, so the mask is the only thing that tells an absent field from a false or null
     * that was actually read.
     */
    @Suppress("UNCHECKED_CAST")
    public fun readNode(decoder: Decoder): SceneNode {
        var seen0: Int = 0
        var path: String? = null
        var id: String? = null
        var role: SceneRole? = null
        var text: String? = null
        var value: String? = null
        var enabled: Boolean = false
        var visible: Boolean = false
        var focused: Boolean = false
        var selected: Boolean? = null
        var expanded: Boolean? = null
        var bounds: Bounds? = null
        var cell: CellHint? = null
        var itemCount: Int? = null
        var arrow: PartAddress? = null
        var items: List<String>? = null
        var truncated: Boolean = false
        var children: List<SceneNode>? = null
        // Opened before any element is read and closed at the end. Every read below goes through
        // this CompositeDecoder, not through the outer decoder.
        var input: CompositeDecoder = decoder.beginStructure(this@SceneNodeSerializer.descriptor)
        // Looked up once per read, for role (2), items (14) and children (16).
        val lazyRoot: Array<Lazy<KSerializer<*>>> = SceneNode.lazyChildSerializers()

        // In sequential mode the format promises that every element arrives in index order with
        // none missing. All 17 are therefore read back to back without asking for indexes, and
        // every seen bit ends up set.
        if (input.decodeSequentially()) {
          path = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 0, String.serializer(), path)
          seen0 = seen0 or 1
          id = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 1, String.serializer(), id)
          seen0 = seen0 or 2
          // Unlike the nullable reads around it, role goes through decodeSerializableElement, so a
          // null value is not accepted for it.
          role = input.decodeSerializableElement(this@SceneNodeSerializer.descriptor, 2, lazyRoot[2].value as DeserializationStrategy<SceneRole>, role)
          seen0 = seen0 or 4
          text = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 3, String.serializer(), text)
          seen0 = seen0 or 8
          value = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 4, String.serializer(), value)
          seen0 = seen0 or 16
          enabled = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 5)
          seen0 = seen0 or 32
          visible = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 6)
          seen0 = seen0 or 64
          focused = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 7)
          seen0 = seen0 or 128
          // selected and expanded are nullable Booleans read through Boolean.serializer(), so null
          // stays distinct from false. The four plain flags read with decodeBooleanElement cannot
          // hold null.
          selected = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 8, Boolean.serializer(), selected)
          seen0 = seen0 or 256
          expanded = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 9, Boolean.serializer(), expanded)
          seen0 = seen0 or 512
          bounds = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 10, BoundsSerializer, bounds)
          seen0 = seen0 or 1024
          cell = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 11, CellHintSerializer, cell)
          seen0 = seen0 or 2048
          itemCount = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 12, Int.serializer(), itemCount)
          seen0 = seen0 or 4096
          arrow = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 13, PartAddressSerializer, arrow)
          seen0 = seen0 or 8192
          items = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 14, lazyRoot[14].value as DeserializationStrategy<List<String>?>, items)
          seen0 = seen0 or 16384
          truncated = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 15)
          seen0 = seen0 or 32768
          children = input.decodeSerializableElement(this@SceneNodeSerializer.descriptor, 16, lazyRoot[16].value as DeserializationStrategy<List<SceneNode>>, children)
          seen0 = seen0 or 65536
        } else {
          // Otherwise elements can come in any order and any of them may be missing. The loop asks
          // the format for the next index until the format signals the end.
          var complete: Boolean = false
          while (!complete) {
            val index: Int = input.decodeElementIndex(this@SceneNodeSerializer.descriptor)
            // -1 is CompositeDecoder.DECODE_DONE and ends the loop. Any index outside 0..16 throws
            // UnknownFieldException.
            when (index) {
              -1 -> complete = true
              0 -> {
                // If an element appears twice, the earlier value is passed in as the previous
                // value, and for a plain string the later read replaces it. Its bit is already
                // set, so the mask does not change.
                path = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 0, String.serializer(), path)
                seen0 = seen0 or 1
              }
              1 -> {
                id = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 1, String.serializer(), id)
                seen0 = seen0 or 2
              }
              2 -> {
                role = input.decodeSerializableElement(this@SceneNodeSerializer.descriptor, 2, lazyRoot[2].value as DeserializationStrategy<SceneRole>, role)
                seen0 = seen0 or 4
              }
              3 -> {
                text = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 3, String.serializer(), text)
                seen0 = seen0 or 8
              }
              4 -> {
                value = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 4, String.serializer(), value)
                seen0 = seen0 or 16
              }
              5 -> {
                enabled = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 5)
                seen0 = seen0 or 32
              }
              6 -> {
                visible = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 6)
                seen0 = seen0 or 64
              }
              7 -> {
                focused = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 7)
                seen0 = seen0 or 128
              }
              8 -> {
                selected = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 8, Boolean.serializer(), selected)
                seen0 = seen0 or 256
              }
              9 -> {
                expanded = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 9, Boolean.serializer(), expanded)
                seen0 = seen0 or 512
              }
              10 -> {
                bounds = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 10, BoundsSerializer, bounds)
                seen0 = seen0 or 1024
              }
              11 -> {
                cell = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 11, CellHintSerializer, cell)
                seen0 = seen0 or 2048
              }
              12 -> {
                itemCount = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 12, Int.serializer(), itemCount)
                seen0 = seen0 or 4096
              }
              13 -> {
                arrow = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 13, PartAddressSerializer, arrow)
                seen0 = seen0 or 8192
              }
              14 -> {
                items = input.decodeNullableSerializableElement(this@SceneNodeSerializer.descriptor, 14, lazyRoot[14].value as DeserializationStrategy<List<String>?>, items)
                seen0 = seen0 or 16384
              }
              15 -> {
                truncated = input.decodeBooleanElement(this@SceneNodeSerializer.descriptor, 15)
                seen0 = seen0 or 32768
              }
              16 -> {
                // Like role, children is read as non-null. The descriptor still marks it optional,
                // so input without it leaves children null with bit 65536 clear.
                children = input.decodeSerializableElement(this@SceneNodeSerializer.descriptor, 16, lazyRoot[16].value as DeserializationStrategy<List<SceneNode>>, children)
                seen0 = seen0 or 65536
              }
              else -> throw UnknownFieldException(index)
            }
          }
        }

        // Called only after every element has been consumed; in sequential mode that means after
        // the 17th read.
        input.endStructure(this@SceneNodeSerializer.descriptor)
        // Arguments follow the descriptor order after the mask. If the input lacked role, role is
        // still null here, and bit 4 of seen0 is clear to show it.
        return SceneNode(seen0, path, id, role, text, value, enabled, visible, focused, selected, expanded, bounds, cell, itemCount, arrow, items, truncated, children, null)
    }

    /**
     * Shares readNode with direct callers, so both read paths behave the same.
     */
    public override fun deserialize(decoder: Decoder): SceneNode = readNode(decoder)
}
