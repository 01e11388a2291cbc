/*
 * Converts AiMessage.Assistant to and from a five-element kotlinx.serialization structure named
 * "assistant". serialize opens a structure, lets AiMessage.Assistant.writeSelf write the fields,
 * then closes it. deserialize reads the elements either in declaration order or by the index each
 * one reports, sets one bit per element read, and builds the message only after the structure is
 * closed and all five bits are set. The descriptor's element order, the bit positions in
 * readAssistant and the childSerializers array all use the same indices 0 to 4, so they must
 * change together.
 */
package unnamed

import com.alravia.common_ai.conversation.message.AiFinish
import com.alravia.common_ai.conversation.message.AiMessage
import com.alravia.common_ai.conversation.message.AiOrigin
import com.alravia.common_ai.provider.AiUsage

import kotlin.time.Instant

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InstantSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
@OptIn(InternalSerializationApi::class)
internal object AssistantSerializer : GeneratedSerializer<AiMessage.Assistant> {
    /**
     * Index order here (parts 0, origin 1, finish 2, usage 3, createdAt 4) is what readAssistant
     * and childSerializers rely on; none of the elements is optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "assistant",
        generatedSerializer = this,
        elementsCount = 5
    ).apply {
        addElement("parts", isOptional = false)
        addElement("origin", isOptional = false)
        addElement("finish", isOptional = false)
        addElement("usage", isOptional = false)
        addElement("createdAt", isOptional = false)
    }

    fun writeAssistant(
        encoder: Encoder,
        value: AiMessage.Assistant
    ) {
        // writeSelf writes into the composite encoder opened here, and endStructure must follow it
        // to close the same descriptor.
        encoder.beginStructure(descriptor).run {
            AiMessage . Assistant . writeSelf (value, this , descriptor )
            endStructure(descriptor)
        }
    }

    fun readAssistant(decoder: Decoder): AiMessage.Assistant {
        // Bit n is set when element n has been read; reading only parts and createdAt, for
        // example, leaves 0x01 or 0x10, which is 0x11.
        var seen = 0
        var value0: List<*>? = null
        var value1: AiOrigin? = null
        var value2: AiFinish? = null
        var value3: AiUsage? = null
        var value4: Instant? = null
        decoder.beginStructure(descriptor).run {
            // Only index 0 is used from this list, so parts gets its serializer from
            // AiMessage.Assistant while the other elements use fixed serializers.
            val serializers = AiMessage.Assistant.lazyChildSerializers()
            // In this sequential form the format supplies every element once, in index order, so
            // each is read with no previous value.
            if (decodeSequentially()) {
                value0 =
                    decodeSerializableElement(descriptor, 0, serializers[0].value as DeserializationStrategy<List<*>>, null)
                seen = seen or 1
                value1 =
                    decodeSerializableElement(
                        descriptor,
                        1,
                        AiOriginSerializer,
                        null
                    )
                seen = seen or 2
                // A null finish is accepted, and its bit is still set, so an explicit null counts
                // as present.
                value2 = decodeNullableSerializableElement(
                    descriptor, 2, AiFinishSerializer, null
                )
                seen = seen or 4
                value3 = decodeNullableSerializableElement(
                    descriptor, 3, AiUsageSerializer, null
                )
                seen = seen or 8
                value4 =
                    decodeSerializableElement(descriptor, 4, InstantSerializer, null)
                seen = seen or 0x10
            } else {
                while (true) {
                    // If an index repeats, the value read before it is passed as the previous
                    // value, and the result of the later read replaces it.
                    when (val idx = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            value0 =
                                decodeSerializableElement(descriptor, idx, serializers[idx].value as DeserializationStrategy<List<*>>, value0)
                            seen = seen or 1
                        }

                        1 -> {
                            value1 =
                                decodeSerializableElement(
                                    descriptor,
                                    1,
                                    AiOriginSerializer,
                                    value1
                                )
                            seen = seen or 2
                        }

                        2 -> {
                            value2 = decodeNullableSerializableElement(
                                descriptor,
                                2,
                                AiFinishSerializer, value2
                            )
                            seen = seen or 4
                        }

                        3 -> {
                            value3 = decodeNullableSerializableElement(
                                descriptor,
                                3,
                                AiUsageSerializer, value3
                            )
                            seen = seen or 8
                        }

                        4 -> {
                            value4 =
                                decodeSerializableElement(descriptor, idx, InstantSerializer, value4)
                            seen = seen or 0x10
                        }
                        else -> throw UnknownFieldException(idx)
                    }
                }
            }
            // The structure is closed before the bitmask check, so a missing element is reported
            // only after all input for this object has been read.
            endStructure(descriptor)
            // every element is required
            if ((seen and 0x1f) != 0x1f) throwMissingFieldException(seen, 0x1f, descriptor)
            // The !! casts hold once the mask check passes; finish and usage may still be null
            // because their elements were decoded as null.
            return AiMessage.Assistant(
                parts = value0!!,
                origin = value1!!,
                finish = value2,
                usage = value3,
                createdAt = value4!!
            )
        }
    }

    override fun serialize(encoder: Encoder, value: AiMessage.Assistant) {
        writeAssistant(encoder, value)
    }

    override fun deserialize(decoder: Decoder): AiMessage.Assistant {
        return readAssistant(decoder)
    }


    /**
     * Array positions follow the descriptor indices; finish and usage are wrapped as nullable to
     * match their nullable decoding.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = AiMessage.Assistant.lazyChildSerializers()
        return arrayOf(
            serializers[0] . value, AiOriginSerializer,
            AiFinishSerializer.nullable, AiUsageSerializer.nullable, InstantSerializer
        )
    }

}
