/*
 * Converts UiFindNodesResult to and from a structured encoding with three elements: window,
 * matches and hiddenMatches. Encoding hands the fields to UiFindNodesResult.writeSelf between
 * beginStructure and endStructure. Decoding reads the elements either in fixed order or by index,
 * and records each one it reads in a bitmask. It then passes the mask and the values to the
 * class's constructor. The serializer for matches comes from UiFindNodesResult.serializersLazy,
 * both in deserialize and in childSerializers.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiFindNodesResult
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
public object UiFindNodesResultSerializer : GeneratedSerializer<UiFindNodesResult> {
  /**
   * Only window is marked optional; each pushAnnotation call attaches its description to the
   * element added just before it.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiFindNodesResult", this, 3).apply {
      addElement("window", true)
      pushAnnotation(FindNodesResultToolDescription("Id of the window searched; absent if it has none"))
      addElement("matches", false)
      pushAnnotation(FindNodesResultToolDescription("Matching nodes, depth-first"))
      addElement("hiddenMatches", false)
      pushAnnotation(FindNodesResultToolDescription("How many more nodes matched and were left out because they are not shown; 0 when visible is false"))
      pushClassAnnotation(AiToolModelAnnotation9())
  }

  override fun serialize(
    encoder: Encoder,
    `value`: UiFindNodesResult,
  ) {
    val descriptor = this.descriptor
    val output = encoder.beginStructure(descriptor)
    UiFindNodesResult.writeSelf(value, output, descriptor)
    output.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): UiFindNodesResult {
    val descriptor = this.descriptor
    var window: String? = null
    var matches: List<*>? = null
    var hiddenMatches = 0
    // Bit 0 marks window, bit 1 matches and bit 2 hiddenMatches; input holding only matches and
    // hiddenMatches ends at 0b110, which is 6.
    var bitMask0 = 0
    val lazy1 = UiFindNodesResult.serializersLazy()
    val input = decoder.beginStructure(descriptor)
    // In sequential mode the decoder supplies every element in index order, so all three are read
    // and the mask ends at 7.
    if (input.decodeSequentially()) {
      window = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), window)
      bitMask0 = bitMask0 or 0x00000001
      matches = input.decodeSerializableElement(descriptor, 1, lazy1[1].value, matches) as List<*>
      bitMask0 = bitMask0 or 0x00000002
      hiddenMatches = input.decodeIntElement(descriptor, 2)
      bitMask0 = bitMask0 or 0x00000004
    } else {
      var done = false
      while (!done) {
        val index = input.decodeElementIndex(descriptor)
        when (index) {
          -1 -> done = true
          0 -> {
            window = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), window)
            bitMask0 = bitMask0 or 0x00000001
          }
          1 -> {
            matches = input.decodeSerializableElement(descriptor, 1, lazy1[1].value, matches) as List<*>
            bitMask0 = bitMask0 or 0x00000002
          }
          2 -> {
            hiddenMatches = input.decodeIntElement(descriptor, 2)
            bitMask0 = bitMask0 or 0x00000004
          }
          else -> throw UnknownFieldException(index)
        }
      }
    }
    input.endStructure(descriptor)
    return UiFindNodesResult(bitMask0, window, matches, hiddenMatches, null)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val lazy1 = UiFindNodesResult.serializersLazy()
    // The order must match element indexes 0 to 2 in the descriptor.
    return arrayOf(String.serializer().nullable, lazy1[1].value, Int.serializer())
  }
}
