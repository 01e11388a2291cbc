/*
 * Converts UiTakeScreenshotResult to and from a seven-element structure in which only "region" is
 * optional. The descriptor built in init names each element, attaches a description to it, and
 * gives the whole result a ToolClassAnnotation. serialize leaves the field writing to
 * UiTakeScreenshotResult.writeSelf, placed inside one structure. deserialize collects the values
 * and a presence bitmask, then passes both to the class constructor. childSerializers, the
 * descriptor and the bit positions all share one index order, so a field can be changed only by
 * updating all three together.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.capture.CaptureOrigin
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotResult
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object UiTakeScreenshotResultSerializer : GeneratedSerializer<UiTakeScreenshotResult>, KSerializer<UiTakeScreenshotResult> {
    public override val descriptor: SerialDescriptor

    init {
        // The count of 7 must equal the number of addElement calls below, and each pushAnnotation
        // attaches to the element added just before it.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.UiTakeScreenshotResult", this, 7)
        serialDescriptor.addElement("path", false)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("Absolute path of the file written"))
        serialDescriptor.addElement("width", false)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("Image width in pixels: the captured width times scale, rounded up"))
        serialDescriptor.addElement("height", false)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("Image height in pixels, as for width"))
        serialDescriptor.addElement("scale", false)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("Scale the image was produced at, which for a screen is the screen's own rather than one asked for"))
        serialDescriptor.addElement("captured", false)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("The resolved address path, the window id, a description of a window without an id, or what a screen capture read"))
        serialDescriptor.addElement("capturedFrom", false)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("Which screen the pixels came from, and so what can be in them"))
        serialDescriptor.addElement("region", true)
        serialDescriptor.pushAnnotation(ToolDescriptionAnnotation("The rectangle captured, in logical screen coordinates; absent for a node or a window subject"))
        serialDescriptor.pushClassAnnotation(ToolClassAnnotation())
        descriptor = serialDescriptor
    }

    /**
     * The order is path, width, height, scale, captured, capturedFrom, region; capturedFrom takes
     * entry 5 of the class's serializers, and region uses BoundsSerializer made nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers: Array<Lazy<KSerializer<*>>> = UiTakeScreenshotResult.serializers
        return arrayOf(
            StringSerializer,
            IntSerializer,
            IntSerializer,
            DoubleSerializer,
            StringSerializer,
            childSerializers[5].value,
            BoundsSerializer.nullable,
        )
    }

    public override fun serialize(encoder: Encoder, value: UiTakeScreenshotResult) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        UiTakeScreenshotResult.writeSelf(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }

    public override fun deserialize(decoder: Decoder): UiTakeScreenshotResult {
        var path: String?
        var width: Int
        var scale: Double
        var height: Int
        var captured: String?
        var capturedFrom: CaptureOrigin?
        var bounds: Bounds?
        var reading: Boolean
        val descriptor: SerialDescriptor = descriptor
        var seen: Int
        // These starting values, zero, 0.0 and null, are what reach the constructor for any
        // element the input leaves out.
        height = 0
        path = null
        width = 0
        scale = 0.0
        captured = null
        capturedFrom = null
        bounds = null
        reading = true
        seen = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        val childSerializers: Array<Lazy<KSerializer<*>>> = UiTakeScreenshotResult.serializers
        // In sequential mode every element is read in descriptor order, so the mask becomes 127,
        // which is 1+2+4+8+16+32+64, with all seven bits set.
        if (compositeDecoder.decodeSequentially()) {
            path = compositeDecoder.decodeStringElement(descriptor, 0)
            width = compositeDecoder.decodeIntElement(descriptor, 1)
            height = compositeDecoder.decodeIntElement(descriptor, 2)
            scale = compositeDecoder.decodeDoubleElement(descriptor, 3)
            captured = compositeDecoder.decodeStringElement(descriptor, 4)
            seen = 127
            // capturedFrom is read as a non-nullable element, whereas region goes through the
            // nullable path with BoundsSerializer directly; the current value is passed as the
            // previous one.
            capturedFrom = compositeDecoder.decodeSerializableElement(descriptor, 5, childSerializers[5].value as DeserializationStrategy<CaptureOrigin?>, capturedFrom)
            bounds = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, BoundsSerializer, bounds)
        } else {
            while (reading) {
                val index: Int = compositeDecoder.decodeElementIndex(descriptor)
                // Each index ORs in bit 2^index: path 1, width 2, height 4, scale 8, captured 16,
                // capturedFrom 32, region 64. Input lacking only region ends with seen at 63, -1
                // stops the loop, and any other index throws UnknownFieldException.
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        path = compositeDecoder.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        width = compositeDecoder.decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        height = compositeDecoder.decodeIntElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        scale = compositeDecoder.decodeDoubleElement(descriptor, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        captured = compositeDecoder.decodeStringElement(descriptor, 4)
                        seen = seen or 16
                    }
                    5 -> {
                        capturedFrom = compositeDecoder.decodeSerializableElement(descriptor, 5, childSerializers[5].value as DeserializationStrategy<CaptureOrigin?>, capturedFrom)
                        seen = seen or 32
                    }
                    6 -> {
                        bounds = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, BoundsSerializer, bounds)
                        seen = seen or 64
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // The constructor receives the mask followed by the seven values in descriptor order, and
        // the last argument is passed as null.
        return UiTakeScreenshotResult(seen, path, width, height, scale, captured, capturedFrom, bounds, null)
    }
}
