/*
 * Serializes Bounds with kotlinx.serialization as a structure of four doubles: x, y, width and
 * height. The descriptor built at init carries an AiToolDescription annotation on each element and
 * a class-level annotation. Writing opens a structure, lets Bounds write its own fields into it,
 * and then closes it. Reading accepts the fields in fixed or arbitrary order and passes Bounds a
 * bit mask showing which fields arrived.
 */
@file:OptIn(InternalSerializationApi::class)

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object BoundsSerializer : GeneratedSerializer<Bounds> {
    override val descriptor: SerialDescriptor

    init {
        // Bounds' four fields, each with the description shown to AI tools.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds", this, 4)
        // The false flag marks each element as required, and each pushAnnotation attaches to the
        // element added just before it, so the order of these pairs matters.
        serialDescriptor.addElement("x", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl5("Distance in pixels from the left edge of the primary screen"))
        serialDescriptor.addElement("y", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl5("Distance in pixels from the top edge of the primary screen"))
        serialDescriptor.addElement("width", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl5("Width in pixels"))
        serialDescriptor.addElement("height", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionImpl5("Height in pixels"))
        // This annotation goes on the descriptor as a whole, not on the height element.
        serialDescriptor.pushClassAnnotation(BoundsClassAnnotationImpl())
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Bounds) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // The fields are written into the composite encoder between beginStructure and
        // endStructure. Skipping endStructure would leave the format's output unbalanced.
        Bounds.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Bounds {
        var decoding = true
        // Each decoded field sets its bit in the mask passed to Bounds.
        var seen = 0
        var x = 0.0
        var y = 0.0
        var width = 0.0
        var height = 0.0
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // Formats that guarantee elements arrive in declaration order let all four be read by
        // index, without asking which element comes next.
        if (input.decodeSequentially()) {
            x = input.decodeDoubleElement(descriptor, 0)
            seen = seen or 1
            y = input.decodeDoubleElement(descriptor, 1)
            seen = seen or 2
            width = input.decodeDoubleElement(descriptor, 2)
            seen = seen or 4
            height = input.decodeDoubleElement(descriptor, 3)
            seen = seen or 8
        } else {
            while (decoding) {
                // Otherwise the format names each element in turn. DECODE_DONE ends the loop, and
                // any index outside 0..3 raises UnknownFieldException.
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> decoding = false
                    0 -> {
                        x = input.decodeDoubleElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        y = input.decodeDoubleElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        width = input.decodeDoubleElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        height = input.decodeDoubleElement(descriptor, 3)
                        seen = seen or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // A field missing from the input stays 0.0 and its bit stays clear. For example, input
        // holding only x and width gives seen = 1 or 4 = 5.
        return Bounds(seen, x, y, width, height, null)
    }

    /**
     * Element serializers are listed in index order, one Double per descriptor element.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Double.serializer(), Double.serializer(), Double.serializer(), Double.serializer())
}
