/*
 * Converts UiListWindowsArguments to and from a structure with no elements. serialize opens a
 * structure, lets the class's own writeSelf fill it, and closes it. deserialize only checks that
 * the input names no field before it builds an empty instance.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsArguments
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object UiListWindowsArgumentsSerializer : GeneratedSerializer<UiListWindowsArguments> {
	/**
	 * The count is zero, so the descriptor carries only the class annotation pushed below.
	 */
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor (
			"com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsArguments",
			this,
			0
		).also {
			it.pushClassAnnotation(AiToolModelAnnotation8())
		}
	
	override fun childSerializers(): Array<KSerializer<*>> =
		arrayOf<KSerializer<*>>()
	
	override fun serialize(
		encoder: Encoder,
		value: UiListWindowsArguments
	) {
		val descriptor = descriptor
		val composite = encoder.beginStructure(descriptor)
		UiListWindowsArguments.writeSelf(value, composite, descriptor)
		composite.endStructure(descriptor)
	}
	
	override fun deserialize(decoder: Decoder): UiListWindowsArguments {
		val descriptor = descriptor
		var loop = true
		val composite = decoder.beginStructure(descriptor)
		if (!composite.decodeSequentially()) {
			while (loop) {
				// With zero elements, any index other than DECODE_DONE is unknown, so any field in
				// the input throws UnknownFieldException.
				when (val elementIndex = composite.decodeElementIndex(descriptor)) {
					CompositeDecoder.DECODE_DONE -> loop = false
					else -> throw UnknownFieldException(elementIndex)
				}
			}
		}
		composite.endStructure(descriptor)
		// The 0 is an empty seen-elements mask, since there is no element to record.
		return UiListWindowsArguments(0, null)
	}
}
