/*
 * Converts UiTakeScreenshotArguments to and from a two-element structure: "path" is required and
 * "subject" is optional. Each element carries a ToolDescriptionAnnotation, and the class carries a
 * ToolClassAnnotation. serialize leaves the field writing to UiTakeScreenshotArguments.writeSelf,
 * placed between beginStructure and endStructure. deserialize reads the elements either in order
 * or by index, records which ones arrived in a bitmask, and passes that mask and the values to the
 * class constructor. Both methods rely on the descriptor built in init.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureSubject
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotArguments
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object UiTakeScreenshotArgumentsSerializer : GeneratedSerializer<UiTakeScreenshotArguments>, KSerializer<UiTakeScreenshotArguments> {
    public override val descriptor: SerialDescriptor

    init {
        // Each pushAnnotation attaches to the element added just before it, so the
        // addElement/pushAnnotation pairs must stay in this order; the true flag marks "subject"
        // as optional.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotArguments", this, 2)
        serialDescriptor.addElement("path", false)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("Absolute path of the .png file, on the instance's machine; its directory is created, an existing file is overwritten"))
        serialDescriptor.addElement("subject", true)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("What to capture; the focused window when left out, refused if none is"))
        serialDescriptor.pushClassAnnotation(ToolClassAnnotation())
        descriptor = serialDescriptor
    }

    /**
     * Array positions must match the descriptor indices: 0 is a plain string, and 1 is entry 1 of
     * the class's own serializers made nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers: Array<Lazy<KSerializer<*>>> = UiTakeScreenshotArguments.serializers
        return arrayOf(
            StringSerializer,
            (childSerializers[1].value as KSerializer<CaptureSubject>).nullable,
        )
    }

    public override fun serialize(encoder: Encoder, value: UiTakeScreenshotArguments) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        UiTakeScreenshotArguments.writeSelf(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }

    public override fun deserialize(decoder: Decoder): UiTakeScreenshotArguments {
        var path: String?
        var subject: CaptureSubject?
        var seen: Int
        val descriptor: SerialDescriptor = descriptor
        path = null
        subject = null
        var reading: Boolean = true
        seen = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        val childSerializers: Array<Lazy<KSerializer<*>>> = UiTakeScreenshotArguments.serializers
        // A decoder that reads sequentially delivers both elements in descriptor order without
        // indices, so the mask is set to 3, both bits, before subject is read.
        if (compositeDecoder.decodeSequentially()) {
            path = compositeDecoder.decodeStringElement(descriptor, 0)
            seen = 3
            subject = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, childSerializers[1].value as DeserializationStrategy<CaptureSubject?>, subject)
        } else {
            while (reading) {
                // Index -1 ends the loop, and each known index ORs in its bit, path 1 and subject
                // 2; input holding only "path" leaves seen at 1, and an unexpected index throws
                // UnknownFieldException.
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    -1 -> reading = false
                    0 -> {
                        path = compositeDecoder.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        subject = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, childSerializers[1].value as DeserializationStrategy<CaptureSubject?>, subject)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // The mask goes to the constructor with the raw values, and path is still null here if it
        // was absent.
        return UiTakeScreenshotArguments(seen, path, subject, null)
    }
}
