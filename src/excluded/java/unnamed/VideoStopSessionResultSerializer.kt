/*
 * Converts VideoStopSessionResult to and from kotlinx.serialization formats as five required
 * elements: the clip path, its duration, its frame and repeated-frame counts, and the cursor
 * Point. The descriptor fixes the element names and their order, and childSerializers pairs each
 * index with the serializer for that element. Encoding is handed to the class's write$Self.
 * Decoding records each element it reads as a bit in seen and builds the result only once all five
 * bits are set.
 */
@file:OptIn(InternalSerializationApi::class)

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStopSessionResult
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.serializer

object VideoStopSessionResultSerializer : GeneratedSerializer<VideoStopSessionResult> {
/**
 * Element indices follow the addElement order, from 0 for path to 4 for cursor, and false marks
 * each element as required. Each pushAnnotation attaches its description to the element added just
 * before it.
 */
override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoStopSessionResult", this, 5).apply {
addElement("path", false)
pushAnnotation(ToolDescriptionAnnotation7("The clip written"))
addElement("durationMs", false)
pushAnnotation(ToolDescriptionAnnotation7("The clip's length in milliseconds: its frames at the session's rate, repeats included"))
addElement("frames", false)
pushAnnotation(ToolDescriptionAnnotation7("Frames handed to the encoder, one for every slot at fps that the capture lasted, repeats included"))
addElement("repeatedFrames", false)
pushAnnotation(ToolDescriptionAnnotation7("How many of frames repeat the frame before them, written for a slot that no pulse came in time for; a clip with many stutters"))
addElement("cursor", false)
pushAnnotation(ToolDescriptionAnnotation7("Where the drawn cursor rests at the end, in logical screen coordinates"))
pushClassAnnotation(AiToolModelAnnotation23())
}
/**
 * Entries are in element index order, so frames and repeatedFrames both take the Int serializer at
 * 2 and 3. Any reordering here must match the descriptor.
 */
override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(serializer<String>(),serializer<Long>(),serializer<Int>(),serializer<Int>(),serializer<Point>());

override fun serialize(encoder: Encoder, value: VideoStopSessionResult) {
    val output = encoder.beginStructure(descriptor)
    VideoStopSessionResult.`write$Self`(value,output,descriptor)
    output.endStructure(descriptor)
}
override fun deserialize(decoder: Decoder): VideoStopSessionResult {
    // Bit n of seen is set once element n has been read, so 0x1f means all five elements arrived.
    var seen = 0
    var path: String? = null
var durationMs: Long? = null
var frames: Int? = null
var repeatedFrames: Int? = null
var cursor: Point? = null
    val composite = decoder.beginStructure(descriptor)
    // A format that promises every element in index order is read straight through without asking
    // for indices, so all bits are set at once afterward.
    if (composite.decodeSequentially()) {
        path = composite.decodeStringElement(descriptor, 0)
        durationMs = composite.decodeLongElement(descriptor, 1)
        frames = composite.decodeIntElement(descriptor, 2)
        repeatedFrames = composite.decodeIntElement(descriptor, 3)
        cursor = composite.decodeSerializableElement(descriptor, 4, serializer<Point>(), cursor)
        seen = 0x1f
    } else loop@while (true) {
        // Otherwise the decoder names each element's index as it arrives, in any order, until
        // DECODE_DONE. An index outside 0 to 4 raises UnknownFieldException.
        when (val descriptor2 = composite.decodeElementIndex(descriptor)) {
            DECODE_DONE ->break@loop
// If an element arrives twice, the later value replaces the earlier one and the same bit is set
// again.
0 -> { path = composite.decodeStringElement(descriptor, 0); seen = seen or 0x1 }
1 -> { durationMs = composite.decodeLongElement(descriptor, 1); seen = seen or 0x2 }
2 -> { frames = composite.decodeIntElement(descriptor, 2); seen = seen or 0x4 }
3 -> { repeatedFrames = composite.decodeIntElement(descriptor, 3); seen = seen or 0x8 }
4 -> { cursor = composite.decodeSerializableElement(descriptor, 4, serializer<Point>(), cursor); seen = seen or 0x10 }
            else -> throw UnknownFieldException(descriptor2)
        }
    }
    composite.endStructure(descriptor)
    // Every element is required
    if ((seen and 0x1f) != 0x1f) throwMissingFieldException(seen, 0x1f, descriptor)
    // For input without cursor, seen is 0x0f, so the check above throws before this line. Once all
    // five bits are set, each local has been assigned by its decoder, so the non-null assertions
    // hold.
    return VideoStopSessionResult(path = path!!, durationMs = durationMs!!, frames = frames!!, repeatedFrames = repeatedFrames!!, cursor = cursor!!)
}
}
