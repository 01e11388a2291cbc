/*
 * Converts UiInvokeActionArguments to and from kotlinx.serialization formats. The descriptor
 * declares four elements, each carrying the description text a tool caller sees. Writing runs the
 * arguments class's writeSelf between the begin and end of a structure. Reading collects each
 * element into a local, sets a bit for it in a mask, and builds the arguments from the mask and
 * the values. The target is read with AddressSerializer and the path list with the class's cached
 * serializer.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiInvokeActionArguments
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

object UiInvokeActionArgumentsSerializer : GeneratedSerializer<UiInvokeActionArguments> {
  /**
   * All four addElement calls pass true, so an object with none of the elements is accepted; the
   * annotation texts tell callers to give target or path, not both.
   */
  public override val descriptor: SerialDescriptor = run {
    val elementsCount: Int = 4
    val res: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiInvokeActionArguments", this, elementsCount)
    res.addElement("target", true)
    res.pushAnnotation(AiToolDescriptionAnnotation("Id path of the control, which is its action id, e.g. \"title-bar file-open\"; reaches menu items, tabs and menu buttons too. Give target or path, not both"))
    res.addElement("element", true)
    res.pushAnnotation(AiToolDescriptionAnnotation("Free text for the log; not used for lookup"))
    res.addElement("path", true)
    res.pushAnnotation(AiToolDescriptionAnnotation("For a menu item without an id: its labels from the root, as ui_list_menus reports them in the item's address, e.g. [\"File\", \"Reopen\", \"sakila.dbs\"]. Give target or path, not both"))
    res.addElement("returnOpenedWindowTree", true)
    res.pushAnnotation(AiToolDescriptionAnnotation("false leaves openedWindowTree out; windows is answered either way"))
    res.pushClassAnnotation(AiToolModelAnnotationTen())
    res
  }

  public fun writeArguments(encoder: Encoder, `value`: UiInvokeActionArguments) {
    val serialDesc: SerialDescriptor = descriptor
    val output: CompositeEncoder = encoder.beginStructure(serialDesc)
    UiInvokeActionArguments.writeSelf(value, output, serialDesc)
    output.endStructure(serialDesc)
  }

  public fun readArguments(decoder: Decoder): UiInvokeActionArguments {
    // Bits 0x1 through 0x8 mark target, element, path and returnOpenedWindowTree in descriptor
    // order; input {"path": ["File", "Reopen"]} yields seen 0x4 with target and element null.
    var seen: Int = 0
    val serialDesc: SerialDescriptor = descriptor
    var target: Address? = null
    var element: String? = null
    var path: List<String>? = null
    // A primitive Boolean cannot be null, so an absent flag reaches the constructor as false with
    // bit 0x8 clear.
    var returnOpenedWindowTree: Boolean = false
    val input: CompositeDecoder = decoder.beginStructure(serialDesc)
    val readArgs: Array<Lazy<KSerializer<*>>> = UiInvokeActionArguments.cachedSerializers()
    // Sequential mode reads the four elements in index order without asking the decoder for
    // indices.
    if (input.decodeSequentially()) {
      target = input.decodeNullableSerializableElement<Address>(serialDesc, 0, AddressSerializer, target)
      seen = seen or 0x1
      element = input.decodeNullableSerializableElement<String>(serialDesc, 1, String.serializer(), element)
      seen = seen or 0x2
      path = input.decodeNullableSerializableElement<List<String>>(serialDesc, 2,
        readArgs[2].value as KSerializer<List<String>>, path)
      seen = seen or 0x4
      // The flag is read with decodeBooleanElement and needs no serializer, unlike the three
      // nullable elements above it.
      returnOpenedWindowTree = input.decodeBooleanElement(serialDesc, 3)
      seen = seen or 0x8
    } else {

      var readLoop: Boolean = true
      while (readLoop) {
        // The decoder returns -1 once the structure is exhausted; any index other than 0 to 3
        // aborts with UnknownFieldException.
        val readField: Int = input.decodeElementIndex(serialDesc)
        when (readField) {
          -1 -> readLoop = false
          0 -> {
            target = input.decodeNullableSerializableElement<Address>(serialDesc, 0, AddressSerializer, target)
            seen = seen or 0x1
          }

          1 -> {
            element = input.decodeNullableSerializableElement<String>(serialDesc, 1, String.serializer(), element)
            seen = seen or 0x2
          }

          2 -> {
            // Element 2 takes the cached list serializer, the same one that childSerializers wraps
            // as nullable.
            path = input.decodeNullableSerializableElement<List<String>>(serialDesc, 2,
              readArgs[2].value as KSerializer<List<String>>, path)
            seen = seen or 0x4
          }

          3 -> {
            returnOpenedWindowTree = input.decodeBooleanElement(serialDesc, 3)
            seen = seen or 0x8
          }

          else -> throw UnknownFieldException(readField)
        }
      }
    }
    input.endStructure(serialDesc)
    return UiInvokeActionArguments(seen, target, element, path, returnOpenedWindowTree, null)
  }

  /**
   * The entries line up with element indices 0 to 3, and only the Boolean entry is not nullable.
   */
  public override fun childSerializers(): Array<KSerializer<*>> {
    val annotatedProducers: Array<Lazy<KSerializer<*>>> = UiInvokeActionArguments.cachedSerializers()
    return arrayOf(AddressSerializer.nullable, String.serializer().nullable,
      (annotatedProducers[2].value as KSerializer<List<String>>).nullable, Boolean.serializer())
  }

  public override fun serialize(encoder: Encoder, `value`: UiInvokeActionArguments): Unit {
    writeArguments(encoder, value)
  }

  public override fun deserialize(decoder: Decoder): UiInvokeActionArguments {
    return readArguments(decoder)
  }
}
