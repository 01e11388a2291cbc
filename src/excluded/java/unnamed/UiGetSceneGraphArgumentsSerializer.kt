/*
 * Converts UiGetSceneGraphArguments to and from a structured encoding with five elements: window,
 * root, depth, interactiveOnly and includeBounds, every one marked optional. Encoding delegates
 * the fields to UiGetSceneGraphArguments.writeSelf inside a beginStructure and endStructure pair.
 * Decoding reads the elements sequentially or by index and sets one bitmask bit per element read.
 * It then hands the mask and the values to the class's constructor. root is decoded through
 * AddressSerializer and may be null.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphArguments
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

@OptIn(InternalSerializationApi::class)
public object UiGetSceneGraphArgumentsSerializer : GeneratedSerializer<UiGetSceneGraphArguments> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphArguments", this, 5).apply {
      addElement("window", true)
      // Each pushAnnotation attaches its description to the element added just before it, here
      // window; the class-level annotation comes after the last element.
      pushAnnotation(ToolDescriptionAnnotation3("Id of the window to read, as ui_list_windows reports it; the focused window by default, refused if none is. With root, the window root is looked up in"))
      addElement("root", true)
      pushAnnotation(ToolDescriptionAnnotation3("Node-form address of the node to read below; looked up in every showing window unless window is given. The scene root by default"))
      addElement("depth", true)
      pushAnnotation(ToolDescriptionAnnotation3("Levels to list below root, counting listed nodes only"))
      addElement("interactiveOnly", true)
      pushAnnotation(ToolDescriptionAnnotation3("true lists only controls, rendered cells, canvases, web views and nodes with an id, moving an unnamed container's content up in its place; false lists every node"))
      addElement("includeBounds", true)
      pushAnnotation(ToolDescriptionAnnotation3("Whether each node carries its screen bounds"))
      pushClassAnnotation(AiToolModelAnnotation10())
  }

  override fun serialize(
    encoder: Encoder,
    `value`: UiGetSceneGraphArguments,
  ) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    UiGetSceneGraphArguments.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): UiGetSceneGraphArguments {
    val descriptor = this.descriptor
    var window: String? = null
    var root: Address? = null
    // depth, interactiveOnly and includeBounds start at 0 and false only as placeholders; the
    // bitmask, not these values, tells which elements were present.
    var depth = 0
    var interactiveOnly = false
    var includeBounds = false
    // Bits 0 to 4 follow the element indexes: 1 window, 2 root, 4 depth, 8 interactiveOnly and 16
    // includeBounds; input holding only depth and includeBounds gives 4 or 16, which is 20.
    var bitMask0 = 0
    val input = decoder.beginStructure(descriptor)
    // Sequential decoding reads all five elements in index order, leaving the mask at 0x1F, which
    // is 31.
    if (input.decodeSequentially()) {
      window = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), window)
      bitMask0 = bitMask0 or 0x00000001
      root = input.decodeNullableSerializableElement(descriptor, 1, AddressSerializer, root)
      bitMask0 = bitMask0 or 0x00000002
      depth = input.decodeIntElement(descriptor, 2)
      bitMask0 = bitMask0 or 0x00000004
      interactiveOnly = input.decodeBooleanElement(descriptor, 3)
      bitMask0 = bitMask0 or 0x00000008
      includeBounds = input.decodeBooleanElement(descriptor, 4)
      bitMask0 = bitMask0 or 0x00000010
    } else {
      var done = false
      while (!done) {
        // Elements may arrive in any order; a repeated depth or boolean is read again, and the
        // last value read is kept.
        val index = input.decodeElementIndex(descriptor)
        when (index) {
          -1 -> done = true
          0 -> {
            window = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), window)
            bitMask0 = bitMask0 or 0x00000001
          }
          1 -> {
            root = input.decodeNullableSerializableElement(descriptor, 1, AddressSerializer, root)
            bitMask0 = bitMask0 or 0x00000002
          }
          2 -> {
            depth = input.decodeIntElement(descriptor, 2)
            bitMask0 = bitMask0 or 0x00000004
          }
          3 -> {
            interactiveOnly = input.decodeBooleanElement(descriptor, 3)
            bitMask0 = bitMask0 or 0x00000008
          }
          4 -> {
            includeBounds = input.decodeBooleanElement(descriptor, 4)
            bitMask0 = bitMask0 or 0x00000010
          }
          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Runs in both decoding paths once the last element has been read and before the result is
    // built.
    input.endStructure(descriptor)
    return UiGetSceneGraphArguments(bitMask0, window, root, depth, interactiveOnly, includeBounds, null)
  }

  /**
   * The order matches the descriptor's element indexes, with nullable wrappers for window and
   * root.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable,
      AddressSerializer.nullable, Int.serializer(), Boolean.serializer(), Boolean.serializer())
}
