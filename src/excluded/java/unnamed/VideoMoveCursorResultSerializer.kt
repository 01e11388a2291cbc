/*
 * Turns VideoMoveCursorResult to and from any kotlinx.serialization format. The descriptor lists
 * four elements, x, y, over and durationMs, each with a field description, plus a model annotation
 * on the class. Writing is left to the result class's writeSelf. Reading collects fields into
 * locals, records which ones arrived in a bit mask, and hands the mask and the values to the
 * class's mask-taking constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoMoveCursorResult
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object VideoMoveCursorResultSerializer : GeneratedSerializer<VideoMoveCursorResult> {
    /**
     * Element order fixes the indices used below: x 0, y 1, over 2, durationMs 3. Each
     * pushAnnotation attaches to the element added just before it, so moving an addElement line
     * moves which description it carries.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoMoveCursorResult", this, 4).apply {
        addElement("x", isOptional = false)
        pushAnnotation(FieldDescription("Where the cursor rests now: distance in pixels from the left edge of the primary screen"))
        addElement("y", isOptional = false)
        pushAnnotation(FieldDescription("Where the cursor rests now: distance in pixels from the top edge of the primary screen"))
        addElement("over", isOptional = true)
        pushAnnotation(FieldDescription("Id path of the node under the cursor, as a click's result names what it clicked; empty where the node and its ancestors carry no id, absent where the cursor is over no node of the instance"))
        addElement("durationMs", isOptional = false)
        pushAnnotation(FieldDescription("How long the glide took, in milliseconds"))
        pushClassAnnotation(AiToolModelAnnotation18())
    }

    /**
     * The element writes happen in the class's writeSelf; this method only opens the structure
     * before them and closes it after them.
     */
    override fun serialize(encoder: Encoder, value: VideoMoveCursorResult) {
        val classDiscriminator = encoder.beginStructure(descriptor)
        VideoMoveCursorResult.writeSelf(value, classDiscriminator, descriptor)
        classDiscriminator.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VideoMoveCursorResult {
        val composite = decoder.beginStructure(descriptor)
        // Bit i of seen1 is set when element i is read; for input with x, y and durationMs but no
        // over, seen1 ends as 0b1011, which is 11.
        var seen1 = 0
        var x: Double = 0.0
        var y: Double = 0.0
        var over: String? = null
        var durationMs: Long = 0
        // When the format decodes sequentially, all four elements are read in index order, so
        // every bit gets set.
        if (composite.decodeSequentially()) {
            // sequential decoding protocol
            x = composite.decodeDoubleElement(descriptor, 0)
            seen1 = seen1 or 0b1
            y = composite.decodeDoubleElement(descriptor, 1)
            seen1 = seen1 or 0b10
            over = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, over)
            seen1 = seen1 or 0b100
            durationMs = composite.decodeLongElement(descriptor, 3)
            seen1 = seen1 or 0b1000
        } else {
            while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    // An element name the descriptor doesn't list ends decoding with
                    // UnknownFieldException instead of being skipped.
                    CompositeDecoder.UNKNOWN_NAME -> throw UnknownFieldException(index)
                    0 -> {
                        x = composite.decodeDoubleElement(descriptor, 0)
                        seen1 = seen1 or 0b1
                    }

                    1 -> {
                        y = composite.decodeDoubleElement(descriptor, 1)
                        seen1 = seen1 or 0b10
                    }

                    2 -> {
                        over = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, over)
                        seen1 = seen1 or 0b100
                    }

                    3 -> {
                        durationMs = composite.decodeLongElement(descriptor, 3)
                        seen1 = seen1 or 0b1000
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // seen1 tells the constructor which elements arrived; x, y and durationMs are marked
        // non-optional and over optional, and any unread field reaches it at its local default of
        // 0.0, 0.0, null or 0.
        return VideoMoveCursorResult(seen1, x, y, over, durationMs, null)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Same order as the descriptor's indices; only over is wrapped nullable, matching its
        // String? local.
        return arrayOf<KSerializer<*>>(DoubleSerializer, DoubleSerializer, StringSerializer.nullable, LongSerializer)
    }
}
