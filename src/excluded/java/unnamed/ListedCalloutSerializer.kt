/*
 * Serializes ListedCallout with kotlinx.serialization as a six-element structure. Writing opens
 * the structure, lets ListedCallout.writeSelf encode the fields, then closes it. Reading takes one
 * of two paths: if the decoder says the elements arrive in order, it reads all six in a fixed
 * order; otherwise it loops on element indices. Both paths record each element they read as a bit
 * in a mask and pass that mask, with the values, to the ListedCallout constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedCallout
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

object ListedCalloutSerializer : GeneratedSerializer<ListedCallout>
{
	/**
	 * Element order fixes the indices 0 to 5 that childSerializers and deserialize use. Each
	 * pushAnnotation applies to the element added just before it, so screenBounds carries no
	 * description, and address is the only optional element.
	 */
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.ListedCallout" /* serialName */, ListedCalloutSerializer /* serializer */, 6 /* elementsCount */).apply {
		addElement("text", false /* isOptional */)
		pushAnnotation(DescriptionAnnotation("First line of the text, as an address's callout takes it") /* anno */)
		addElement("address", true /* isOptional */)
		pushAnnotation(DescriptionAnnotation("Address of the callout; absent if the pane has no id path or the first line is blank") /* anno */)
		addElement("bounds", false /* isOptional */)
		pushAnnotation(DescriptionAnnotation("Bounds in diagram coordinates") /* anno */)
		addElement("screenBounds", false /* isOptional */)
		addElement("selected", false /* isOptional */)
		pushAnnotation(DescriptionAnnotation("Whether the pane's selection holds it") /* anno */)
		addElement("highlighted", false /* isOptional */)
		pushAnnotation(DescriptionAnnotation("Whether the pane highlights it") /* anno */)
		pushClassAnnotation(AiToolModelAnnotation() /* anno */)
	}

	/**
	 * Array positions must match the descriptor's element indices; address alone accepts null.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, AddressSerializer.nullable, DiagramRectSerializer, BoundsSerializer, BooleanSerializer, BooleanSerializer)

	override fun serialize(encoder:Encoder, value:ListedCallout)
	{
		val output: CompositeEncoder = encoder.beginStructure(descriptor)
		// writeSelf writes into the open composite encoder, so it must run before endStructure.
		ListedCallout.writeSelf(value, output, descriptor)
		output.endStructure(descriptor)
	}

	override fun deserialize(decoder:Decoder): ListedCallout
	{
		// bit i of seen marks element i as read
		var seen = 0
		var text: String? = null
		var address: Address? = null
		var bounds: DiagramRect? = null
		var screenBounds: Bounds? = null
		// Until their elements are read, the booleans stay false and the other fields stay null.
		var selected = false
		var highlighted = false
		val input: CompositeDecoder = decoder.beginStructure(descriptor)
		// In this path every element is read exactly once, in index order, so seen ends as 0x3F.
		if (input.decodeSequentially())
		{
			text = input.decodeStringElement(descriptor, 0)
			seen = seen or 1
			address = input.decodeNullableSerializableElement(descriptor, 1, AddressSerializer, address)
			seen = seen or 2
			bounds = input.decodeSerializableElement(descriptor, 2, DiagramRectSerializer, bounds)
			seen = seen or 4
			screenBounds = input.decodeSerializableElement(descriptor, 3, BoundsSerializer, screenBounds)
			seen = seen or 8
			selected = input.decodeBooleanElement(descriptor, 4)
			seen = seen or 0x10
			highlighted = input.decodeBooleanElement(descriptor, 5)
			seen = seen or 0x20
		}
		else
		{
			var reading = true
			while (reading)
			{
				// Elements may arrive in any order, and any of them may be absent. An absent
				// element leaves its bit clear: reading only text and bounds gives seen = 1 or 4 =
				// 5. If an index repeats, the later value overwrites the earlier one. Any index
				// outside 0 to 5 throws UnknownFieldException.
				when (val index = input.decodeElementIndex(descriptor))
				{
					CompositeDecoder.DECODE_DONE -> reading = false
					0 -> {
						text = input.decodeStringElement(descriptor, 0)
						seen = seen or 1
					}
					1 -> {
						address = input.decodeNullableSerializableElement(descriptor, 1, AddressSerializer, address)
						seen = seen or 2
					}
					2 -> {
						bounds = input.decodeSerializableElement(descriptor, 2, DiagramRectSerializer, bounds)
						seen = seen or 4
					}
					3 -> {
						screenBounds = input.decodeSerializableElement(descriptor, 3, BoundsSerializer, screenBounds)
						seen = seen or 8
					}
					4 -> {
						selected = input.decodeBooleanElement(descriptor, 4)
						seen = seen or 0x10
					}
					5 -> {
						highlighted = input.decodeBooleanElement(descriptor, 5)
						seen = seen or 0x20
					}
					else -> throw UnknownFieldException(index)
				}
			}
		}
		input.endStructure(descriptor)
		// text may still be null here if element 0 never arrived. The mask comes first, and the
		// last argument is always null.
		return ListedCallout(seen, text, address, bounds, screenBounds, selected, highlighted, null)
	}
}
