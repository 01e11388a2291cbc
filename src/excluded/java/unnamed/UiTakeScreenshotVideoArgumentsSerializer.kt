/*
 * Converts the screenshot tool's arguments to and from any kotlinx.serialization format. The
 * descriptor lists three elements, path, subject and composite, in an order that the decoder's
 * indexes and childSerializers must match, and attaches a description to each. Encoding hands the
 * field writes to the arguments type itself. Decoding reads elements either in sequence or by
 * index, records in a bit mask which ones were present, and passes the mask and the values to the
 * arguments constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotVideoArguments

import kotlin.DeprecationLevel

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

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
object UiTakeScreenshotVideoArgumentsSerializer : GeneratedSerializer<UiTakeScreenshotVideoArguments> {

    /**
     * Each pushAnnotation attaches to the element added just before it; only path is required, so
     * subject and composite may be absent from input.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotVideoArguments", this, 3).apply {
            addElement("path", isOptional = false)
            pushAnnotation(ToolDescriptionAnnotation4(description = "Absolute path of the .png file, on the instance's machine; its directory is created, an existing file is overwritten"))
            addElement("subject", isOptional = true)
            pushAnnotation(ToolDescriptionAnnotation4(description = "What to capture; the focused window when left out, refused if none is"))
            addElement("composite", isOptional = true)
            pushAnnotation(ToolDescriptionAnnotation4(description = "true writes the frame as the recording video session records it, its canvas with the drawn cursor and the effects over it, at the clip's own pixels; not with subject, and NO_VIDEO_SESSION while none records"))
            pushClassAnnotation(ToolClassAnnotation())
        }

    /**
     * Opens a structure, lets the arguments type write its elements into it, and closes it with
     * the same descriptor.
     */
    fun encodeArguments(encoder: Encoder, value: UiTakeScreenshotVideoArguments) {
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        UiTakeScreenshotVideoArguments.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    fun decodeArguments(decoder: Decoder): UiTakeScreenshotVideoArguments {
        var decoding = true
        // Bit i of seen marks element i as read.
        var seen = 0
        var path: String? = null
        var subject: Any? = null
        var composite = false
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // When the format promises sequential order, all three elements are read by fixed index,
        // without asking for indexes.
        if (input.decodeSequentially()) {
            path = input.decodeStringElement(descriptor, 0)
            seen = seen or 1
            // subject is decoded as nullable with its element serializer from the arguments type,
            // and its current value is passed as the previous one.
            subject = input.decodeNullableSerializableElement(descriptor, 1, UiTakeScreenshotVideoArguments.serializers[1].value, subject)
            seen = seen or 2
            composite = input.decodeBooleanElement(descriptor, 2)
            seen = seen or 4
        } else while (decoding) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    path = input.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    subject = input.decodeNullableSerializableElement(descriptor, 1, UiTakeScreenshotVideoArguments.serializers[1].value, subject)
                    seen = seen or 2
                }
                2 -> {
                    composite = input.decodeBooleanElement(descriptor, 2)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Absent elements keep their starting values: path null, subject null, composite false. If
        // only path and composite were read, seen is 1 or 4, which is 5, and this tells the
        // constructor that subject was missing.
        return UiTakeScreenshotVideoArguments(seen, path, subject as CaptureSubject?, composite, null)
    }

    /**
     * Returned in element order: a string for path, the subject serializer made nullable, and a
     * boolean for composite.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = UiTakeScreenshotVideoArguments.serializers
        val pathSerializer: KSerializer<*> = StringSerializer
        return arrayOf(pathSerializer, serializers[1].value.nullable, BooleanSerializer)
    }

    override fun serialize(encoder: Encoder, value: UiTakeScreenshotVideoArguments) {
        encodeArguments(encoder, value)
    }

    override fun deserialize(decoder: Decoder): UiTakeScreenshotVideoArguments {
        return decodeArguments(decoder)
    }
}
