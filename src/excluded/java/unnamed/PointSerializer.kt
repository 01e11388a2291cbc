/*
 * Converts a Point to and from a two-element structure of doubles, x then y. The descriptor
 * declares both elements as required, with descriptions and a class annotation. serialize writes
 * both elements by index. deserialize reads them either in fixed order or by index until done,
 * then checks that both arrived before building the Point.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
object PointSerializer : GeneratedSerializer<Point> {
    /**
     * The order of the addElement calls fixes the indices 0 and 1 that serialize, deserialize and
     * childSerializers rely on.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.geometry.Point", this, 2).apply {
            addElement("x", false)
            // pushAnnotation attaches to the element added just before it, so it must follow its
            // addElement.
            pushAnnotation(
                AiToolDescription(
                    "Distance in pixels from the left edge of the primary screen",
                ),
            )
            addElement("y", false)
            pushAnnotation(
                AiToolDescription(
                    "Distance in pixels from the top edge of the primary screen",
                ),
            )
            pushClassAnnotation(
                AiToolModelAnnotation112(),
            )
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(DoubleSerializer, DoubleSerializer)

    override fun serialize(encoder: Encoder, `value`: Point) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeDoubleElement(descriptor, 0, value.x)
        composite.encodeDoubleElement(descriptor, 1, value.y)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Point {
        // These zero defaults are never returned, because the check after endStructure rejects any
        // element left unread.
        var x = 0.0
        var y = 0.0
        // One bit per element read: 1 for x, 2 for y.
        var seen = 0
        val composite = decoder.beginStructure(descriptor)
        // Only when the decoder reports sequential mode are both elements read in index order
        // without asking for indices.
        if (composite.decodeSequentially()) {
            x = composite.decodeDoubleElement(descriptor, 0)
            seen = seen or 1
            y = composite.decodeDoubleElement(descriptor, 1)
            seen = seen or 2
        } else {
            loop@ while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        x = composite.decodeDoubleElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        y = composite.decodeDoubleElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // With only x read, seen is 1, and 1 and 3 gives 1, not 3, so the missing element is
        // reported.
        if (seen and 3 != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        return Point(x, y)
    }
}
