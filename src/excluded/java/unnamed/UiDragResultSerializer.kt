/*
 * Writes and reads UiDragResult with kotlinx.serialization as a structure of seven elements,
 * described by a descriptor built once in init. Writing hands the open structure to UiDragResult's
 * write$Self, which decides what goes out. Reading collects each element into a local and records
 * in a bit mask which ones appeared. It then passes that mask with the values to UiDragResult's
 * constructor. Element serializers come by index from UiDragResult.lazyChildSerializers, except
 * the Boolean and WindowsChanged ones, which are named directly.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.DragKind
import com.alravia.dbschema.ai.mcp.puppet.tool.DragTransferMode
import com.alravia.dbschema.ai.mcp.puppet.tool.UiDragResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import kotlin.DeprecationLevel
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

/**
 * Level HIDDEN keeps the object from being referenced by name in Kotlin source.
 */
@Deprecated(
    level = DeprecationLevel.HIDDEN,
    message = "This synthesized declaration should not be used directly",
)
public object UiDragResultSerializer : GeneratedSerializer<com.alravia.dbschema.ai.mcp.puppet.tool.UiDragResult> {
  /**
   * Assigned once in init; serialize, deserialize and the element indices 0 to 6 all rest on its
   * element order.
   */
  public override val descriptor: SerialDescriptor

  init {
    val serialName: String =
        "com.alravia.dbschema.ai.mcp.puppet.tool.UiDragResult"
    // Must equal the number of addElement calls below; the seen bits 0x1 to 0x40 are one per
    // element in the same order.
    val elementsCount: Int = 7
    @Suppress("DEPRECATION")
    val serializer: GeneratedSerializer<*> = this
    val generatedDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(serialName, serializer,
        elementsCount)
    // The true flag marks the element optional, and each pushAnnotation attaches to the element
    // added just before it, so each addElement must stay paired with the description that follows
    // it.
    generatedDescriptor.addElement("kind", true)
    generatedDescriptor.pushAnnotation(AiToolDescriptionImpl("PLAIN for a press-drag-release, DRAG_AND_DROP where the source started a platform drag-and-drop; absent if windows.blockedOn is set"))
    generatedDescriptor.addElement("transferMode", true)
    generatedDescriptor.pushAnnotation(AiToolDescriptionImpl("For a drag-and-drop, the mode its drop completed with; absent where no target took the drop, for a plain drag, or if windows.blockedOn is set"))
    generatedDescriptor.addElement("scrolledIntoView", true)
    generatedDescriptor.pushAnnotation(AiToolDescriptionImpl("true where a diagram element was scrolled into view before the drag, as diagram_scroll_to scrolls it; absent otherwise, or if windows.blockedOn is set"))
    // windows is the only element added as not optional, and the only one with no description
    // pushed after it.
    generatedDescriptor.addElement("windows", false)
    generatedDescriptor.addElement("idle", true)
    generatedDescriptor.pushAnnotation(AiToolDescriptionImpl("Whether the app went idle within the wait after the action; if false, pending says what still ran, and wait_until_idle waits on"))
    generatedDescriptor.addElement("pending", true)
    generatedDescriptor.pushAnnotation(AiToolDescriptionImpl("What still ran, or ran last before a quiet stretch, in wait_until_idle's forms; absent if idle"))
    generatedDescriptor.addElement("openedWindowTree", true)
    generatedDescriptor.pushAnnotation(AiToolDescriptionImpl("Where a window opened: its tree as ui_get_scene_graph answers it with its defaults, one entry per window: the modal window on top where the call opened it, otherwise every window the call opened that still shows, popups aside. Absent where none did, or with returnOpenedWindowTree false"))
    // Attaches an annotation to the whole class descriptor rather than to one element.
    generatedDescriptor.pushClassAnnotation(AiToolModelAnnotationNine())
    descriptor = generatedDescriptor
  }

  public override fun serialize(encoder: Encoder,
      `value`: com.alravia.dbschema.ai.mcp.puppet.tool.UiDragResult) {
    // beginStructure and endStructure must bracket write$Self, which writes the elements against
    // this same descriptor.
    val output: CompositeEncoder = encoder.beginStructure(descriptor)
    UiDragResult.`write$Self`(value, output, descriptor)
    output.endStructure(descriptor)
  }

  @Suppress("UNCHECKED_CAST")
  public override fun deserialize(decoder: Decoder): com.alravia.dbschema.ai.mcp.puppet.tool.UiDragResult {
    // Bit i set means element i was read. For example, input carrying only windows and idle gives
    // 0x8 or 0x10 = 0x18, and the constructor receives that mask alongside the values.
    var seen: Int = 0
    var kind: DragKind? = null
    var transferMode: DragTransferMode? = null
    var scrolledIntoView: Boolean? = null
    var windows: WindowsChanged? = null
    var idle: Boolean? = null
    var pending: List<*>? = null
    var openedWindowTree: List<*>? = null
    val input: CompositeDecoder = decoder.beginStructure(descriptor)
    // Indices 0, 1, 5 and 6 read their serializers from this array; 2, 3 and 4 use
    // BooleanSerializer or WindowsChangedSerializer directly.
    val cachedSerializers: Array<Lazy<KSerializer<*>>> = UiDragResult.lazyChildSerializers()
    var decoding: Boolean = true
    var index: Int = 0
    // A decoder answering true promises every element in index order, so all seven are read
    // without decodeElementIndex and the mask ends as 0x7F.
    if (input.decodeSequentially()) {
      kind = input.decodeNullableSerializableElement(descriptor, 0,
          cachedSerializers[0].value as DeserializationStrategy<Any>, kind) as DragKind?
      seen = seen or 0x1
      transferMode = input.decodeNullableSerializableElement(descriptor, 1,
          cachedSerializers[1].value as DeserializationStrategy<Any>, transferMode) as DragTransferMode?
      seen = seen or 0x2
      scrolledIntoView = input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer, scrolledIntoView)
      seen = seen or 0x4
      // windows uses the non-nullable decode, matching its non-optional element, while every other
      // element goes through the nullable form.
      windows = input.decodeSerializableElement(descriptor, 3, WindowsChangedSerializer, windows)
      seen = seen or 0x8
      idle = input.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer, idle)
      seen = seen or 0x10
      pending = input.decodeNullableSerializableElement(descriptor, 5,
          cachedSerializers[5].value as DeserializationStrategy<Any>, pending) as List<*>?
      seen = seen or 0x20
      openedWindowTree = input.decodeNullableSerializableElement(descriptor, 6,
          cachedSerializers[6].value as DeserializationStrategy<Any>, openedWindowTree) as List<*>?
      seen = seen or 0x40
    } else {
      // Elements may arrive in any order until decodeElementIndex answers -1. A repeated index
      // decodes again over the earlier value, leaving its bit as it was.
      while (decoding) {
        // Any index outside -1 to 6 reaches the else branch and throws UnknownFieldException.
        index = input.decodeElementIndex(descriptor)
        when (index) {
          -1 -> decoding = false
          0 -> {
            kind = input.decodeNullableSerializableElement(descriptor, 0,
                cachedSerializers[0].value as DeserializationStrategy<Any>, kind) as DragKind?
            seen = seen or 0x1
          }

          1 -> {
            transferMode = input.decodeNullableSerializableElement(descriptor, 1,
                cachedSerializers[1].value as DeserializationStrategy<Any>, transferMode) as DragTransferMode?
            seen = seen or 0x2
          }

          2 -> {
            scrolledIntoView = input.decodeNullableSerializableElement(descriptor, 2, BooleanSerializer,
                scrolledIntoView)
            seen = seen or 0x4
          }

          3 -> {
            windows = input.decodeSerializableElement(descriptor, 3, WindowsChangedSerializer,
                windows)
            seen = seen or 0x8
          }

          4 -> {
            idle = input.decodeNullableSerializableElement(descriptor, 4, BooleanSerializer,
                idle)
            seen = seen or 0x10
          }

          5 -> {
            pending = input.decodeNullableSerializableElement(descriptor, 5,
                cachedSerializers[5].value as DeserializationStrategy<Any>, pending) as List<*>?
            seen = seen or 0x20
          }

          6 -> {
            openedWindowTree = input.decodeNullableSerializableElement(descriptor, 6,
                cachedSerializers[6].value as DeserializationStrategy<Any>, openedWindowTree) as List<*>?
            seen = seen or 0x40
          }

          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Reached only after the sequential read or the loop completes; an exception above leaves the
    // structure unended.
    input.endStructure(descriptor)
    // The pending and openedWindowTree lists are cast without checking their items, to
    // List<ActionKind> and List<WindowAlert>; the last argument is passed as null.
    return UiDragResult(seen, kind, transferMode, scrolledIntoView, windows, idle, pending as
        List<ActionKind>?, openedWindowTree as List<WindowAlert>?, null)
  }

  @Suppress("UNCHECKED_CAST")
  public override fun childSerializers(): Array<KSerializer<*>> {
    val cachedSerializers: Array<Lazy<KSerializer<*>>> = UiDragResult.lazyChildSerializers()
    // Order follows the element indices. Every element but windows is wrapped in nullable, so
    // those six may be written as null.
    return arrayOf<KSerializer<*>>((cachedSerializers[0].value as KSerializer<Any>).nullable,
        (cachedSerializers[1].value as KSerializer<Any>).nullable,
        BooleanSerializer.nullable, WindowsChangedSerializer,
        BooleanSerializer.nullable, (cachedSerializers[5].value as KSerializer<Any>).nullable,
        (cachedSerializers[6].value as KSerializer<Any>).nullable)
  }
}
