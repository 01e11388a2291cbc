/*
 * Converts UiOpenContextMenuArguments to and from a five-element structure: target, element, x, y
 * and returnOpenedWindowTree. The descriptor marks only target as required and gives each element
 * the text a tool caller reads. serialize hands the writing to the class's writeSelf between
 * beginStructure and endStructure. deserialize reads elements into locals, sets one bit per
 * element seen, and passes that mask with the values to the constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.UiOpenContextMenuArguments
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object UiOpenContextMenuArgumentsSerializer : GeneratedSerializer<UiOpenContextMenuArguments> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor (
			"com.alravia.dbschema.ai.mcp.puppet.tool.UiOpenContextMenuArguments",
			this,
			5
		).also {
			it.addElement("target", false)
			it.pushAnnotation(AiToolDescription("Address, as ui_click takes it; a menu item or a text position is refused"))
			it.addElement("element", true)
			it.pushAnnotation(AiToolDescription("Free text for the log; not used for lookup"))
			it.addElement("x", true)
			it.pushAnnotation(AiToolDescription("With y: the point to open at, in the target's coordinates from its top left, e.g. on a canvas; the center by default. Refused for diagram and web elements"))
			it.addElement("y", true)
			it.pushAnnotation(AiToolDescription("With x: the point's vertical coordinate"))
			it.addElement("returnOpenedWindowTree", true)
			it.pushAnnotation(AiToolDescription("false leaves openedWindowTree out; windows is answered either way"))
			it.pushClassAnnotation(AiToolModelAnnotationFour())
		}
	
	/**
	 * The order matches element indices 0 to 4: target uses AddressSerializer; element, x and y
	 * are nullable; returnOpenedWindowTree is a plain Boolean.
	 */
	override fun childSerializers(): Array<KSerializer<*>> =
		arrayOf<KSerializer<*>>(AddressSerializer, String.serializer().nullable, Double.serializer().nullable, Double.serializer().nullable, Boolean.serializer())
	
	override fun serialize(
		encoder: Encoder,
		value: UiOpenContextMenuArguments
	) {
		val descriptor = descriptor
		val composite = encoder.beginStructure(descriptor)
		UiOpenContextMenuArguments.writeSelf(value, composite, descriptor)
		composite.endStructure(descriptor)
	}
	
	override fun deserialize(decoder: Decoder): UiOpenContextMenuArguments {
		val descriptor = descriptor
		var loop = true
		// bit i is set once element i has been read
		var seen = 0
		var target: Address? = null
		var element: String? = null
		var x: Double? = null
		var y: Double? = null
		// A non-null Boolean local needs a start value; false stays only if element 4 never
		// arrives, and bit 0x10 is then left clear to record that.
		var returnOpenedWindowTree = false
		val composite = decoder.beginStructure(descriptor)
		// In sequential mode all five elements are read in index order and every bit is set, so
		// seen ends at 0x1F, that is 31.
		if (composite.decodeSequentially()) {
			target = composite.decodeSerializableElement(descriptor, 0, AddressSerializer, target)
			seen = seen or 1
			element = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), element)
			seen = seen or 2
			x = composite.decodeNullableSerializableElement(descriptor, 2, Double.serializer(), x)
			seen = seen or 4
			y = composite.decodeNullableSerializableElement(descriptor, 3, Double.serializer(), y)
			seen = seen or 8
			// The Boolean is read directly rather than through a serializer because it is a
			// primitive element.
			returnOpenedWindowTree = composite.decodeBooleanElement(descriptor, 4)
			seen = seen or 0x10
		} else {
			// In indexed mode fields come in any order; e.g. input with only target and x sets
			// bits 1 and 4, so seen is 5.
			while (loop) {
				// Any index above 4 throws UnknownFieldException; DECODE_DONE ends the loop.
				when (val elementIndex = composite.decodeElementIndex(descriptor)) {
					CompositeDecoder.DECODE_DONE -> loop = false
					0 -> {
						target = composite.decodeSerializableElement(descriptor, 0, AddressSerializer, target)
						seen = seen or 1
					}
					1 -> {
						element = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), element)
						seen = seen or 2
					}
					2 -> {
						x = composite.decodeNullableSerializableElement(descriptor, 2, Double.serializer(), x)
						seen = seen or 4
					}
					3 -> {
						y = composite.decodeNullableSerializableElement(descriptor, 3, Double.serializer(), y)
						seen = seen or 8
					}
					4 -> {
						returnOpenedWindowTree = composite.decodeBooleanElement(descriptor, 4)
						seen = seen or 0x10
					}
					else -> throw UnknownFieldException(elementIndex)
				}
			}
		}
		composite.endStructure(descriptor)
		// seen travels first, so the constructor learns which of the five elements were read.
		return UiOpenContextMenuArguments(seen, target, element, x, y, returnOpenedWindowTree, null)
	}
}
