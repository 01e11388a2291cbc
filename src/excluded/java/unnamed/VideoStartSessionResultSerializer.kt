/*
 * Converts VideoStartSessionResult, the reply naming a new recording session and its frame size,
 * rate and format, to and from kotlinx.serialization formats as five required elements. Writing
 * goes through the class's writeSelf inside one structure. Reading gathers the values with a bit
 * mask of those seen and passes both to the class's mask constructor. The format serializer comes
 * from slot 4 of the class's lazySerializers, and the other elements use the built-in String and
 * Int serializers.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionResult
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object VideoStartSessionResultSerializer : GeneratedSerializer<VideoStartSessionResult> {
    /**
     * Indices follow addElement order: sessionId 0, width 1, height 2, fps 3, format 4; false
     * marks each as required, and each description attaches to the element added just before it.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoStartSessionResult", VideoStartSessionResultSerializer, 5).apply {
        addElement("sessionId", false)
        pushAnnotation(AiToolDescriptionImpl4("Id of the session, which video_stop_session takes"))
        addElement("width", false)
        pushAnnotation(AiToolDescriptionImpl4("Frame width in the screen's own pixels, fixed now: the canvas times the screen's scale, even"))
        addElement("height", false)
        pushAnnotation(AiToolDescriptionImpl4("Frame height in the screen's own pixels, as for width"))
        addElement("fps", false)
        pushAnnotation(AiToolDescriptionImpl4("Frames per second the clip is recorded at"))
        addElement("format", false)
        pushAnnotation(AiToolDescriptionImpl4("The format the clip is encoded as"))
        pushClassAnnotation(AiToolModelAnnotation22())
    }
    override fun serialize(encoder: Encoder, value: VideoStartSessionResult) {
        val encoder2 = encoder.beginStructure(descriptor)
        VideoStartSessionResult.writeSelf(value, encoder2, descriptor)
        encoder2.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): VideoStartSessionResult {
        // Bits 1, 2, 4, 8 and 16 stand for sessionId through format, so reading all five leaves
        // 31; a missing element leaves its bit clear and its value null or 0.
        var _initializedFlag: Int = 0
        var sessionId: String? = null
        var width: Int = 0
        var height: Int = 0
        var fps: Int = 0
        var format: RecordingFormat? = null
        var _shouldDecode = true
        val decoder2 = decoder.beginStructure(descriptor)
        val typeParametersSerializers = VideoStartSessionResult.lazySerializers()
        if (decoder2.decodeSequentially()) {
            sessionId = decoder2.decodeStringElement(descriptor, 0)
            _initializedFlag = _initializedFlag or 1
            width = decoder2.decodeIntElement(descriptor, 1)
            _initializedFlag = _initializedFlag or 2
            height = decoder2.decodeIntElement(descriptor, 2)
            _initializedFlag = _initializedFlag or 4
            fps = decoder2.decodeIntElement(descriptor, 3)
            _initializedFlag = _initializedFlag or 8
            // Format is not nullable here, unlike in the arguments, so it is read with
            // decodeSerializableElement rather than the nullable variant.
            format = decoder2.decodeSerializableElement(descriptor, 4, typeParametersSerializers[4].value, format) as RecordingFormat?
            _initializedFlag = _initializedFlag or 16
        } else {
            while (_shouldDecode) {
                // Elements may come in any order; -1 ends the loop and any index above 4 throws
                // UnknownFieldException.
                val idx = decoder2.decodeElementIndex(descriptor)
                when (idx) {
                    -1 -> _shouldDecode = false
                    0 -> {
                        sessionId = decoder2.decodeStringElement(descriptor, 0)
                        _initializedFlag = _initializedFlag or 1
                    }
                    1 -> {
                        width = decoder2.decodeIntElement(descriptor, 1)
                        _initializedFlag = _initializedFlag or 2
                    }
                    2 -> {
                        height = decoder2.decodeIntElement(descriptor, 2)
                        _initializedFlag = _initializedFlag or 4
                    }
                    3 -> {
                        fps = decoder2.decodeIntElement(descriptor, 3)
                        _initializedFlag = _initializedFlag or 8
                    }
                    4 -> {
                        format = decoder2.decodeSerializableElement(descriptor, 4, typeParametersSerializers[4].value, format) as RecordingFormat?
                        _initializedFlag = _initializedFlag or 16
                    }
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        decoder2.endStructure(descriptor)
        return VideoStartSessionResult(_initializedFlag, sessionId, width, height, fps, format, null)
    }
    /**
     * Serializers in index order; the array from lazySerializers is read only at slot 4.
     */
    override fun childSerializers(): Array<KSerializer<*>> = VideoStartSessionResult.lazySerializers().let { arrayOf(StringSerializer, IntSerializer, IntSerializer, IntSerializer, it[4].value) }
}
