/*
 * Serializes VideoGetSessionArguments, a type with no serial elements, through the
 * kotlinx.serialization plugin interfaces. The descriptor declares zero elements and carries one
 * class annotation. serialize and deserialize only delegate to encode and decode. Encoding opens a
 * structure and lets the type write itself. Decoding reads until done, rejects any field it meets,
 * and then builds the value from fixed arguments.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.VideoGetSessionArguments

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object VideoGetSessionArgumentsSerializer : GeneratedSerializer<VideoGetSessionArguments> {

    /**
     * An element count of 0 means that any element index a decoder reports is unknown.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.alravia.dbschema.ai.mcp.puppet.tool.VideoGetSessionArguments",
        this,
        0,
    ).apply {
        pushClassAnnotation(AiToolModelAnnotation19())
    }

    fun encode(encoder: Encoder, value: VideoGetSessionArguments) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        VideoGetSessionArguments.writeSelf(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }

    fun decode(decoder: Decoder): VideoGetSessionArguments {
        var ok = true
        val compositeDecoder = decoder.beginStructure(descriptor)
        // A sequential decoder reads elements in order without asking for indices, and with zero
        // elements it has nothing to read, so the loop runs only for index-based decoders.
        if (!compositeDecoder.decodeSequentially()) {
            while (ok) {
                val i = compositeDecoder.decodeElementIndex(descriptor)
                when (i) {
                    CompositeDecoder.DECODE_DONE -> {
                        ok = false
                    }

                    else -> {
                        // Any index other than DECODE_DONE names an element that this descriptor
                        // lacks.
                        throw UnknownFieldException(i)
                    }
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Since no field is ever read, every call builds the value from the same fixed arguments,
        // whatever the input held.
        return VideoGetSessionArguments(0, null)
    }

    override fun childSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun serialize(encoder: Encoder, value: VideoGetSessionArguments) {
        encode(encoder, value)
    }

    override fun deserialize(decoder: Decoder): VideoGetSessionArguments {
        return decode(decoder)
    }
}
