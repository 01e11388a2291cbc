/*
 * Converts VideoStartSessionArguments, the input for starting a video recording session, to and
 * from kotlinx.serialization formats as a six-element structure. The descriptor names the
 * elements, marks path alone as required and carries a description text for each. Serialize
 * delegates to the class's writeSelf, while deserialize collects the values plus a bit mask of the
 * elements read and hands both to the class's mask constructor. Serializers for canvas and format
 * come from the class's lazySerializers array, while cursor and pace use their own serializer
 * objects directly.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import com.alravia.dbschema.ai.mcp.puppet.tool.CursorOptions
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionArguments
import com.alravia.dbschema.ai.mcp.puppet.video.PaceChange
import com.alravia.dbschema.ai.mcp.puppet.video.SessionCanvas
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object VideoStartSessionArgumentsSerializer : GeneratedSerializer<VideoStartSessionArguments> {
    /**
     * Indices follow the order of addElement: path 0, canvas 1, fps 2, format 3, cursor 4, pace 5;
     * true marks an element that may be left out, and each annotation belongs to the element added
     * just before it.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionArguments", VideoStartSessionArgumentsSerializer, 6).apply {
        addElement("path", false)
        pushAnnotation(AiToolDescriptionImpl4("Absolute path of the clip, ending in .mp4, .webm or .webp, in an existing directory; an existing file is overwritten"))
        addElement("canvas", true)
        pushAnnotation(AiToolDescriptionImpl4("The rectangle of the screen to record; the whole primary screen when left out"))
        addElement("fps", true)
        pushAnnotation(AiToolDescriptionImpl4("Frames per second, 1 to 60"))
        addElement("format", true)
        pushAnnotation(AiToolDescriptionImpl4("The clip's format; the path's extension names it when left out, and the two must agree when both are given"))
        addElement("cursor", true)
        pushAnnotation(AiToolDescriptionImpl4("The drawn cursor's size and start position; 32 px tall at the canvas center when left out"))
        addElement("pace", true)
        pushAnnotation(AiToolDescriptionImpl4("How fast gestures happen, any field of the pace that video_set_pace takes; a field left out takes its value in the default pace"))
        pushClassAnnotation(AiToolModelAnnotation22())
    }
    override fun serialize(encoder: Encoder, value: VideoStartSessionArguments) {
        val encoder2 = encoder.beginStructure(descriptor)
        VideoStartSessionArguments.writeSelf(value, encoder2, descriptor)
        encoder2.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): VideoStartSessionArguments {
        // Bits 1, 2, 4, 8, 16 and 32 stand for path through pace; input giving only path and fps
        // leaves 1 or 4 = 5, and the left-out elements keep null, or 0 for fps.
        var _initializedFlag: Int = 0
        var path: String? = null
        var canvas: SessionCanvas? = null
        var fps: Int = 0
        var format: RecordingFormat? = null
        var cursor: CursorOptions? = null
        var pace: PaceChange? = null
        var _shouldDecode = true
        val decoder2 = decoder.beginStructure(descriptor)
        // This method reads only slots 1 and 3 of this array, for the canvas and format
        // serializers.
        val typeParametersSerializers = VideoStartSessionArguments.lazySerializers()
        if (decoder2.decodeSequentially()) {
            path = decoder2.decodeStringElement(descriptor, 0)
            _initializedFlag = _initializedFlag or 1
            // The current value, still null at this point, goes in as the previous value for the
            // element.
            canvas = decoder2.decodeNullableSerializableElement(descriptor, 1, typeParametersSerializers[1].value, canvas) as SessionCanvas?
            _initializedFlag = _initializedFlag or 2
            fps = decoder2.decodeIntElement(descriptor, 2)
            _initializedFlag = _initializedFlag or 4
            format = decoder2.decodeNullableSerializableElement(descriptor, 3, typeParametersSerializers[3].value, format) as RecordingFormat?
            _initializedFlag = _initializedFlag or 8
            cursor = decoder2.decodeNullableSerializableElement(descriptor, 4, CursorOptionsSerializer, cursor)
            _initializedFlag = _initializedFlag or 16
            pace = decoder2.decodeNullableSerializableElement(descriptor, 5, PaceChangeSerializer, pace)
            _initializedFlag = _initializedFlag or 32
        } else {
            // Elements may arrive in any order or be absent; the loop ends when the decoder
            // returns -1 and throws for an index outside 0 to 5.
            while (_shouldDecode) {
                val idx = decoder2.decodeElementIndex(descriptor)
                when (idx) {
                    -1 -> _shouldDecode = false
                    0 -> {
                        path = decoder2.decodeStringElement(descriptor, 0)
                        _initializedFlag = _initializedFlag or 1
                    }
                    1 -> {
                        canvas = decoder2.decodeNullableSerializableElement(descriptor, 1, typeParametersSerializers[1].value, canvas) as SessionCanvas?
                        _initializedFlag = _initializedFlag or 2
                    }
                    2 -> {
                        fps = decoder2.decodeIntElement(descriptor, 2)
                        _initializedFlag = _initializedFlag or 4
                    }
                    3 -> {
                        format = decoder2.decodeNullableSerializableElement(descriptor, 3, typeParametersSerializers[3].value, format) as RecordingFormat?
                        _initializedFlag = _initializedFlag or 8
                    }
                    4 -> {
                        cursor = decoder2.decodeNullableSerializableElement(descriptor, 4, CursorOptionsSerializer, cursor)
                        _initializedFlag = _initializedFlag or 16
                    }
                    5 -> {
                        pace = decoder2.decodeNullableSerializableElement(descriptor, 5, PaceChangeSerializer, pace)
                        _initializedFlag = _initializedFlag or 32
                    }
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        decoder2.endStructure(descriptor)
        // The mask is passed as the first argument, ahead of the six values in index order.
        return VideoStartSessionArguments(_initializedFlag, path, canvas, fps, format, cursor, pace, null)
    }
    /**
     * Lists element serializers in index order, wrapping canvas, format, cursor and pace in
     * nullable, while fps, though optional, keeps a plain IntSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = VideoStartSessionArguments.lazySerializers().let { arrayOf(StringSerializer, it[1].value.nullable, IntSerializer, it[3].value.nullable, CursorOptionsSerializer.nullable, PaceChangeSerializer.nullable) }
}
