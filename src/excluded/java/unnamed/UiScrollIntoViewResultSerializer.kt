/*
 * Maps UiScrollIntoViewResult to and from kotlinx.serialization formats as a structure of six
 * elements: visible, reason, bounds, path, scrolledThrough and clipped, in that index order. The
 * init block builds the descriptor once and attaches description annotations to each element.
 * write, read and childSerializers all address elements by those same indices. Writing is handed
 * to the result type's own write$Self, while read gathers fields into locals and a presence bit
 * mask and passes both to the result's constructor. The serializers for the two list elements come
 * from the result type's cached child serializers.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewResult
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = kotlin.DeprecationLevel.HIDDEN)
public object UiScrollIntoViewResultSerializer : GeneratedSerializer<UiScrollIntoViewResult> {
    override val descriptor: SerialDescriptor

    /**
     * Each pushAnnotation attaches to the element added just before it, so every addElement and
     * its annotations must stay together and in this order. The final pushClassAnnotation marks
     * the class as a whole rather than an element. The count 6 given to the descriptor must equal
     * the number of addElement calls.
     */
    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewResult", this, 6
        )
        // The second argument marks an element as optional. Only reason and clipped are optional,
        // and they match the two nullable serializers in childSerializers.
        serialDescriptor.addElement("visible", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("Whether a click at the center of bounds reaches it after the scroll"))
        serialDescriptor.addElement("reason", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("What blocks a click; absent if visible"))
        serialDescriptor.addElement("bounds", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("Screen bounds after the scroll"))
        serialDescriptor.addElement("path", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("Id path the address resolved to"))
        serialDescriptor.addElement("scrolledThrough", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("What was scrolled or selected, in order: the docked pane a tab address selected, then ancestors, innermost first. A cell's row scroll is not listed"))
        serialDescriptor.addElement("clipped", true)
        // clipped is the only element with two annotations: the VideoOnlyAnnotation marker and its
        // description.
        serialDescriptor.pushAnnotation(VideoOnlyAnnotation())
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl("While a video session records, the showing windows that reach outside its canvas, partly or wholly, so its frames cut them off, as video_get_session lists them when the call answered; empty while every showing window lies inside it, absent outside a session"))
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotationImpl())
        descriptor = serialDescriptor
    }

    /**
     * Opens a structure on the descriptor, lets the result write its own elements, then closes it.
     * endStructure must follow every beginStructure so the format can finish the enclosing object.
     */
    public fun write(encoder: Encoder, value: UiScrollIntoViewResult) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        UiScrollIntoViewResult.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    public fun read(decoder: Decoder): UiScrollIntoViewResult {
        // Locals start at neutral defaults. If visible is absent from the input, it stays false
        // and bit 0 of seen1 stays clear.
        var visible: Boolean = false
        // bit i is set once element i has been decoded
        var seen1: Int = 0
        var clipped: List<Any?>? = null
        var reason: String? = null
        var bounds: Bounds? = null
        var path: String? = null
        var scrolledThrough: List<String>? = null
        var reading: Boolean = true
        val compositeDecoder = decoder.beginStructure(descriptor)
        val ownerSerializer = UiScrollIntoViewResult.cachedChildSerializers()
        // When the format promises every element in index order, each element is read once with no
        // index lookup, and seen1 ends as 63, with all six bits set.
        if (compositeDecoder.decodeSequentially()) {
            visible = compositeDecoder.decodeBooleanElement(descriptor, 0)
            seen1 = 1
            reason = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, reason)
            seen1 = seen1.or(2)
            bounds = compositeDecoder.decodeSerializableElement(descriptor, 2, BoundsSerializer, bounds)
            seen1 = seen1.or(4)
            path = compositeDecoder.decodeStringElement(descriptor, 3)
            seen1 = seen1.or(8)
            scrolledThrough = compositeDecoder.decodeSerializableElement(descriptor, 4, ownerSerializer[4].value as DeserializationStrategy<List<String>>, scrolledThrough)
            seen1 = seen1.or(16)
            clipped = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, ownerSerializer[5].value as DeserializationStrategy<List<Any?>?>, clipped)
            seen1 = seen1.or(32)
        } else {
            // Otherwise elements arrive in any order until decodeElementIndex returns -1. A
            // repeated key is decoded again with the earlier value passed as the previous value,
            // and its bit is set again. Example: input holding only visible, bounds, path and
            // scrolledThrough yields seen1 = 1+4+8+16 = 29.
            while (reading) {
                val decodedIndex = compositeDecoder.decodeElementIndex(descriptor)
                // Any index outside 0 to 5 throws UnknownFieldException instead of being skipped.
                when (decodedIndex) {
                    -1 -> reading = false
                    0 -> {
                        visible = compositeDecoder.decodeBooleanElement(descriptor, 0)
                        seen1 = seen1.or(1)
                    }

                    1 -> {
                        reason = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, reason)
                        seen1 = seen1.or(2)
                    }

                    2 -> {
                        bounds = compositeDecoder.decodeSerializableElement(descriptor, 2, BoundsSerializer, bounds)
                        seen1 = seen1.or(4)
                    }

                    3 -> {
                        path = compositeDecoder.decodeStringElement(descriptor, 3)
                        seen1 = seen1.or(8)
                    }

                    4 -> {
                        scrolledThrough = compositeDecoder.decodeSerializableElement(descriptor, 4, ownerSerializer[4].value as DeserializationStrategy<List<String>>, scrolledThrough)
                        seen1 = seen1.or(16)
                    }

                    5 -> {
                        clipped = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, ownerSerializer[5].value as DeserializationStrategy<List<Any?>?>, clipped)
                        seen1 = seen1.or(32)
                    }

                    else -> throw UnknownFieldException(decodedIndex)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // seen1 is passed alongside the values, so the constructor learns which elements were
        // present as well as their values. The trailing null fills the last constructor parameter.
        return UiScrollIntoViewResult(seen1, visible, reason, bounds, path, scrolledThrough, clipped, null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val ownerSerializer = UiScrollIntoViewResult.cachedChildSerializers()
        return arrayOf(
            BooleanSerializer,
            StringSerializer.nullable,
            BoundsSerializer,
            StringSerializer,
            ownerSerializer[4].value,
            (ownerSerializer[5].value as KSerializer<Any>).nullable
        )
    }

    /**
     * serialize and deserialize only delegate to write and read.
     */
    override fun serialize(encoder: Encoder, value: UiScrollIntoViewResult) {
        write(encoder, value)
    }

    override fun deserialize(decoder: Decoder): UiScrollIntoViewResult = read(decoder)
}
