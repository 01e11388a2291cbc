/*
 * Converts VideoShowCaptionResult to and from kotlinx.serialization formats as a structure of two
 * required Long elements, shownAt and fadeMs, each tagged with an AiToolDescription text. Writing
 * hands the fields to the class's own writeSelf between beginStructure and endStructure. Reading
 * gathers both values plus a bit mask of those seen, and passes them to the class's constructor
 * that takes the mask first.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionResult
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object VideoShowCaptionResultSerializer : GeneratedSerializer<VideoShowCaptionResult> {
    /**
     * Element order fixes the indices 0 and 1 that serialize, deserialize and childSerializers
     * rely on; each pushAnnotation attaches to the element added just before it, and false marks
     * the element as required.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionResult", VideoShowCaptionResultSerializer, 2).apply {
        addElement("shownAt", false)
        pushAnnotation(AiToolDescriptionAnnotation4("The clip time, in milliseconds, at which the caption had faded in"))
        addElement("fadeMs", false)
        pushAnnotation(AiToolDescriptionAnnotation4("How long the caption's fade-in and its fade-out each take, in milliseconds of clip time"))
        pushClassAnnotation(AiToolModelAnnotation21())
    }
    override fun serialize(encoder: Encoder, value: VideoShowCaptionResult) {
        val encoder2 = encoder.beginStructure(descriptor)
        VideoShowCaptionResult.writeSelf(value, encoder2, descriptor)
        encoder2.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): VideoShowCaptionResult {
        // Bit 1 records shownAt and bit 2 fadeMs, so a full read leaves 3; an element never read
        // leaves its bit clear and its value 0.
        var _initializedFlag: Int = 0
        var shownAt: Long = 0L
        var fadeMs: Long = 0L
        var _shouldDecode = true
        val decoder2 = decoder.beginStructure(descriptor)
        // Sequential mode reads both elements in index order without asking the decoder for
        // indices.
        if (decoder2.decodeSequentially()) {
            shownAt = decoder2.decodeLongElement(descriptor, 0)
            _initializedFlag = _initializedFlag or 1
            fadeMs = decoder2.decodeLongElement(descriptor, 1)
            _initializedFlag = _initializedFlag or 2
        } else {
            while (_shouldDecode) {
                val idx = decoder2.decodeElementIndex(descriptor)
                when (idx) {
                    -1 -> _shouldDecode = false
                    0 -> {
                        shownAt = decoder2.decodeLongElement(descriptor, 0)
                        _initializedFlag = _initializedFlag or 1
                    }
                    1 -> {
                        fadeMs = decoder2.decodeLongElement(descriptor, 1)
                        _initializedFlag = _initializedFlag or 2
                    }
                    else -> throw UnknownFieldException(idx)
                }
            }
        }
        decoder2.endStructure(descriptor)
        return VideoShowCaptionResult(_initializedFlag, shownAt, fadeMs, null)
    }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LongSerializer, LongSerializer)
}
