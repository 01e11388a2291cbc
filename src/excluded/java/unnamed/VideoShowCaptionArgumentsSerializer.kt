/*
 * Turns VideoShowCaptionArguments to and from kotlinx.serialization formats. The descriptor names
 * five optional elements, text, style, title, durationMs and until, each carrying an
 * AiToolDescription text for the tool's callers. Writing is left to the class's writeSelf. Reading
 * fills nullable locals, marks each arrival in a bit mask, and passes the mask and the values to
 * the class's mask-taking constructor. The serializers for style and until come from the class's
 * lazySerializers table.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionArguments
import com.alravia.dbschema.ai.mcp.puppet.video.CaptionStyle
import com.alravia.dbschema.ai.mcp.puppet.video.EffectUntil
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object VideoShowCaptionArgumentsSerializer : GeneratedSerializer<VideoShowCaptionArguments> {
    /**
     * Indices follow the addElement order, from text at 0 to until at 4, and each description
     * attaches to the element added just before it; all five are optional, so an empty object
     * decodes with seen1 at 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.VideoShowCaptionArguments", this, 5).apply {
        addElement("text", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation4("The caption's words, which a bar requires; for a card, the description under the title, if any"))
        addElement("style", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation4("bar, a pill in the lower third, or card, a title and text over the dimmed and blurred frame"))
        addElement("title", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation4("The card's title, above text where the card has one; a card only"))
        addElement("durationMs", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation4("How long the caption shows once faded in, in milliseconds of clip time, before it fades out; 2000 when neither this nor until is given. Not with until"))
        addElement("until", isOptional = true)
        pushAnnotation(AiToolDescriptionAnnotation4("next-call: a bar shows until the next call of a tool that delivers input, or that shows an effect. Not with durationMs, and not for a card"))
        pushClassAnnotation(AiToolModelAnnotation21())
    }

    /**
     * Field writes happen in the class's writeSelf; this method only opens and closes the
     * structure around them.
     */
    override fun serialize(encoder: Encoder, value: VideoShowCaptionArguments) {
        val classDiscriminator = encoder.beginStructure(descriptor)
        VideoShowCaptionArguments.writeSelf(value, classDiscriminator, descriptor)
        classDiscriminator.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VideoShowCaptionArguments {
        val composite = decoder.beginStructure(descriptor)
        // Bit i marks element i as read; input with only text and style ends with seen1 at 0b11,
        // which is 3.
        var seen1 = 0
        var text: String? = null
        var style: CaptionStyle? = null
        var title: String? = null
        var durationMs: Long? = null
        var until: EffectUntil? = null
        // Entries 1 and 4 of the lazy table supply the style and until serializers; the other
        // three elements use the built-in String and Long serializers directly.
        val lazy_serial0 = VideoShowCaptionArguments.lazySerializers
        // In sequential mode every element arrives in index order, so all five bits get set.
        if (composite.decodeSequentially()) {
            // sequential decoding protocol
            text = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, text)
            seen1 = seen1 or 0b1
            // style is read with decodeSerializableElement, while text, title, durationMs and
            // until use the nullable variant; childSerializers likewise wraps entry 4 as nullable
            // but leaves entry 1 as it is.
            style = composite.decodeSerializableElement(descriptor, 1, lazy_serial0[1].value, style)
            seen1 = seen1 or 0b10
            title = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, title)
            seen1 = seen1 or 0b100
            durationMs = composite.decodeNullableSerializableElement(descriptor, 3, LongSerializer, durationMs)
            seen1 = seen1 or 0b1000
            until = composite.decodeNullableSerializableElement(descriptor, 4, lazy_serial0[4].value, until)
            seen1 = seen1 or 0b10000
        } else {
            while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    // A name the descriptor doesn't list ends decoding with UnknownFieldException.
                    CompositeDecoder.UNKNOWN_NAME -> throw UnknownFieldException(index)
                    0 -> {
                        text = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, text)
                        seen1 = seen1 or 0b1
                    }

                    1 -> {
                        style = composite.decodeSerializableElement(descriptor, 1, lazy_serial0[1].value, style)
                        seen1 = seen1 or 0b10
                    }

                    2 -> {
                        title = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, title)
                        seen1 = seen1 or 0b100
                    }

                    3 -> {
                        durationMs = composite.decodeNullableSerializableElement(descriptor, 3, LongSerializer, durationMs)
                        seen1 = seen1 or 0b1000
                    }

                    4 -> {
                        until = composite.decodeNullableSerializableElement(descriptor, 4, lazy_serial0[4].value, until)
                        seen1 = seen1 or 0b10000
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // seen1 tells the constructor which of the five elements arrived; fields left unread reach
        // it as null, and the last argument is passed as null.
        return VideoShowCaptionArguments(seen1, text, style, title, durationMs, until, null)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val lazy_serial1 = VideoShowCaptionArguments.lazySerializers
        // Order matches element indices 0 to 4; style's lazy entry is used as it is, and the other
        // four are made nullable.
        return arrayOf<KSerializer<*>>(StringSerializer.nullable, lazy_serial1[1].value, StringSerializer.nullable, LongSerializer.nullable, lazy_serial1[4].value.nullable)
    }
}
