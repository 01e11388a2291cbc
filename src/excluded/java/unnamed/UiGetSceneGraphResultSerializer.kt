/*
 * Converts UiGetSceneGraphResult to and from any kotlinx.serialization format. The descriptor
 * names three elements and their tool descriptions. Writing hands the field output to the result
 * class's writeSelf. Reading takes the elements either in fixed order or by index, records each
 * one that arrives as a bit in a mask, and passes that mask with the values to the result's
 * constructor. The decode path and childSerializers both take the nodes list serializer from the
 * result's cached serializers.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object UiGetSceneGraphResultSerializer : GeneratedSerializer<UiGetSceneGraphResult> {
  /**
   * Each pushAnnotation attaches to the element added just before it, and pushClassAnnotation
   * attaches to the type itself; window and root are optional, and nodes is required.
   */
  public override val descriptor: SerialDescriptor = run {
    val elementsCount: Int = 3
    val res: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult", this, elementsCount)
    res.addElement("window", true)
    res.pushAnnotation(ToolDescriptionAnnotation3("Id of the window read; absent if it has none"))
    res.addElement("root", true)
    res.pushAnnotation(ToolDescriptionAnnotation3("Path of the node listed below; absent if no id path names it"))
    res.addElement("nodes", false)
    res.pushAnnotation(ToolDescriptionAnnotation3("Nodes below root, in scene order, each with its children"))
    res.pushClassAnnotation(AiToolModelAnnotation10())
    res
  }

  /**
   * The framing with beginStructure and endStructure stays here, and writeSelf only emits the
   * elements between the two calls.
   */
  public fun writeResult(encoder: Encoder, `value`: UiGetSceneGraphResult) {
    val serialDesc: SerialDescriptor = descriptor
    val output: CompositeEncoder = encoder.beginStructure(serialDesc)
    UiGetSceneGraphResult.writeSelf(value, output, serialDesc)
    output.endStructure(serialDesc)
  }

  public fun readResult(decoder: Decoder): UiGetSceneGraphResult {
    // Bits 0x1, 0x2 and 0x4 mark window, root and nodes as read; an object holding only nodes ends
    // with seen 0x4 and both strings null.
    var seen: Int = 0
    val serialDesc: SerialDescriptor = descriptor
    var window: String? = null
    var root: String? = null
    var nodes: List<UiNodeResult>? = null
    val input: CompositeDecoder = decoder.beginStructure(serialDesc)
    val readArgs: Array<Lazy<KSerializer<*>>> = UiGetSceneGraphResult.cachedSerializers()
    // This branch is taken only when the format promises every element in descriptor order, so no
    // index lookup is needed.
    if (input.decodeSequentially()) {
      window = input.decodeNullableSerializableElement<String>(serialDesc, 0, String.serializer(), window)
      seen = seen or 0x1
      root = input.decodeNullableSerializableElement<String>(serialDesc, 1, String.serializer(), root)
      seen = seen or 0x2
      nodes = input.decodeSerializableElement<List<UiNodeResult>>(serialDesc, 2,
        readArgs[2].value as KSerializer<List<UiNodeResult>>, nodes)
      seen = seen or 0x4
    } else {

      var readLoop: Boolean = true
      while (readLoop) {
        // The value -1 marks the end of the structure; indices come in whatever order the input
        // holds them, and any index past 2 throws.
        val readField: Int = input.decodeElementIndex(serialDesc)
        when (readField) {
          -1 -> readLoop = false
          0 -> {
            window = input.decodeNullableSerializableElement<String>(serialDesc, 0, String.serializer(), window)
            seen = seen or 0x1
          }

          1 -> {
            root = input.decodeNullableSerializableElement<String>(serialDesc, 1, String.serializer(), root)
            seen = seen or 0x2
          }

          2 -> {
            nodes = input.decodeSerializableElement<List<UiNodeResult>>(serialDesc, 2,
              readArgs[2].value as KSerializer<List<UiNodeResult>>, nodes)
            seen = seen or 0x4
          }

          else -> throw UnknownFieldException(readField)
        }
      }
    }
    input.endStructure(serialDesc)
    return UiGetSceneGraphResult(seen, window, root, nodes, null)
  }

  /**
   * The order must match the descriptor's element indices: the two strings are wrapped as
   * nullable, and the list comes from the cached entry at index 2.
   */
  public override fun childSerializers(): Array<KSerializer<*>> {
    val annotatedProducers: Array<Lazy<KSerializer<*>>> = UiGetSceneGraphResult.cachedSerializers()
    return arrayOf(String.serializer().nullable, String.serializer().nullable, annotatedProducers[2].value)
  }

  public override fun serialize(encoder: Encoder, `value`: UiGetSceneGraphResult): Unit {
    writeResult(encoder, value)
  }

  public override fun deserialize(decoder: Decoder): UiGetSceneGraphResult {
    return readResult(decoder)
  }
}
