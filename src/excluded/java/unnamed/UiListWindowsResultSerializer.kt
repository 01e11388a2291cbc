/*
 * Converts UiListWindowsResult to and from a three-element structure: windows, modalInTheWay and
 * chooserInTheWay. The descriptor names each element, marks which may be left out and attaches the
 * descriptions a tool caller reads. Writing is delegated to the class's writeSelf. Reading fills
 * local variables, records in a bit mask which elements appeared, and hands that mask to the
 * constructor along with the values.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo
import com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object UiListWindowsResultSerializer : GeneratedSerializer<UiListWindowsResult> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor (
			"com.alravia.dbschema.ai.mcp.puppet.tool.UiListWindowsResult",
			this,
			3
		).also {
			// windows is added with isOptional false, so it is required; the other two are added
			// as optional, so input may leave them out.
			it.addElement("windows", false)
			it.pushAnnotation(AiToolDescription("Showing windows, in the order they were shown"))
			it.addElement("modalInTheWay", true)
			it.pushAnnotation(AiToolDescription("The topmost modal window; absent if none. A call is refused while a modal window blocks the window it aims at, or, aiming at no window, while any modal window shows. APPLICATION_MODAL blocks the windows shown before it, WINDOW_MODAL its owner window hierarchy; neither blocks itself, later modal windows, or their popups and owned windows"))
			it.addElement("chooserInTheWay", true)
			it.pushAnnotation(AiToolDescription("The file or directory chooser the app waits on; absent if none. While set, a call that changes the screen is refused until ui_answer_file_chooser answers it; a read-only call follows the modalInTheWay rule"))
			it.pushClassAnnotation(AiToolModelAnnotation8())
		}
	
	/**
	 * The list serializer for windows comes from the class's lazySerializers array; the two single
	 * values are nullable because either may be absent.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		val lazy = UiListWindowsResult.lazySerializers()
		return arrayOf<KSerializer<*>>(lazy[0].value, WindowInfoSerializer.nullable, ChooserInfoSerializer.nullable)
	}
	
	override fun serialize(
		encoder: Encoder,
		value: UiListWindowsResult
	) {
		val descriptor = descriptor
		val composite = encoder.beginStructure(descriptor)
		UiListWindowsResult.writeSelf(value, composite, descriptor)
		composite.endStructure(descriptor)
	}
	
	override fun deserialize(decoder: Decoder): UiListWindowsResult {
		val descriptor = descriptor
		var loop = true
		// bit i is set once element i has been read
		var seen = 0
		var windows: List<WindowInfo>? = null
		var modalInTheWay: WindowInfo? = null
		var chooserInTheWay: ChooserInfo? = null
		val composite = decoder.beginStructure(descriptor)
		val lazy = UiListWindowsResult.lazySerializers()
		// A decoder that reports sequential decoding delivers every element in declaration order,
		// so each is read once without an index lookup and all three bits are set, giving 7.
		if (composite.decodeSequentially()) {
			// The unchecked cast narrows the lazily built serializer to the list type that element
			// 0 holds.
			windows = composite.decodeSerializableElement(descriptor, 0, lazy[0].value as DeserializationStrategy<List<WindowInfo>>, windows)
			seen = seen or 1
			modalInTheWay = composite.decodeNullableSerializableElement(descriptor, 1, WindowInfoSerializer, modalInTheWay)
			seen = seen or 2
			chooserInTheWay = composite.decodeNullableSerializableElement(descriptor, 2, ChooserInfoSerializer, chooserInTheWay)
			seen = seen or 4
		} else {
			// Otherwise elements arrive in any order and may be skipped; e.g. input holding only
			// windows leaves seen at 1 and both other values null.
			while (loop) {
				// Each index maps to one element; an index outside 0..2 throws
				// UnknownFieldException, and DECODE_DONE ends the loop.
				when (val elementIndex = composite.decodeElementIndex(descriptor)) {
					CompositeDecoder.DECODE_DONE -> loop = false
					0 -> {
						windows = composite.decodeSerializableElement(descriptor, 0, lazy[0].value as DeserializationStrategy<List<WindowInfo>>, windows)
						seen = seen or 1
					}
					1 -> {
						modalInTheWay = composite.decodeNullableSerializableElement(descriptor, 1, WindowInfoSerializer, modalInTheWay)
						seen = seen or 2
					}
					2 -> {
						chooserInTheWay = composite.decodeNullableSerializableElement(descriptor, 2, ChooserInfoSerializer, chooserInTheWay)
						seen = seen or 4
					}
					else -> throw UnknownFieldException(elementIndex)
				}
			}
		}
		composite.endStructure(descriptor)
		// seen goes first, so the constructor gets both the values and which of them were read.
		return UiListWindowsResult(seen, windows, modalInTheWay, chooserInTheWay, null)
	}
}
