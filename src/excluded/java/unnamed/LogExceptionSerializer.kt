/*
 * Converts LogException values to and from a kotlinx.serialization format through a three-element
 * descriptor. serialize forwards to writeException, which wraps LogException.writeSelf in a
 * begin/end structure pair. deserialize forwards to readException, which collects className,
 * message and stacktrace along with a seen bit for each and passes them to the LogException
 * constructor. childSerializers lists the element serializers in the same index order as the
 * descriptor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.LogException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [LogException]; `message` and `stacktrace` are optional and
 * nullable.
 */
internal object LogExceptionSerializer : GeneratedSerializer<LogException> {

    /**
     * className is the only required element and gets no description. Each pushAnnotation attaches
     * to the element added right before it, and the class annotation goes on the descriptor
     * itself.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.LogException", this, 3)
            .also {
                it.addElement("className", false)
                it.addElement("message", true)
                it.pushAnnotation(AiToolDescriptionAnnotation6("Exception message; absent if none"))
                it.addElement("stacktrace", true)
                it.pushAnnotation(AiToolDescriptionAnnotation6("Stack trace as text; absent if none"))
                it.pushClassAnnotation(AiToolModelAnnotation1())
            }

    fun writeException(
        encoder: Encoder,
        value: LogException
    ) {
        val compositeOutput = encoder.beginStructure(descriptor)
        LogException.writeSelf(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    fun readException(decoder: Decoder): LogException {
        // Bits are 1 for className, 2 for message and 4 for stacktrace; input with only className
        // gives 1, and a full read gives 7.
        var seen1 = 0
        var className: String? = null
        var message: String? = null
        var stacktrace: String? = null
        val compositeInput = decoder.beginStructure(descriptor)
        // Sequential formats supply all three elements in order; otherwise the loop reads keys in
        // any order until -1, and an unknown index throws UnknownFieldException.
        if (compositeInput.decodeSequentially()) {
            className = compositeInput.decodeStringElement(descriptor, 0)
            seen1 = seen1 or 1
            // A null in the input is stored as null and still sets the bit, so seen1 distinguishes
            // a present null from an absent field.
            message = compositeInput.decodeNullableSerializableElement<String>(descriptor, 1, StringSerializer, message)
            seen1 = seen1 or 2
            stacktrace = compositeInput.decodeNullableSerializableElement<String>(descriptor, 2, StringSerializer, stacktrace)
            seen1 = seen1 or 4
        } else {
            var running = true
            while (running) {
                val index = compositeInput.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> running = false
                    0 -> {
                        className = compositeInput.decodeStringElement(descriptor, 0)
                        seen1 = seen1 or 1
                    }
                    1 -> {
                        message = compositeInput.decodeNullableSerializableElement<String>(descriptor, 1, StringSerializer, message)
                        seen1 = seen1 or 2
                    }
                    2 -> {
                        stacktrace = compositeInput.decodeNullableSerializableElement<String>(descriptor, 2, StringSerializer, stacktrace)
                        seen1 = seen1 or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeInput.endStructure(descriptor)
        // The seen mask lets the constructor check required fields and apply defaults.
        return LogException(seen1, className, message, stacktrace, null)
    }

    override fun deserialize(decoder: Decoder): LogException {
        return readException(decoder)
    }

    override fun serialize(encoder: Encoder, value: LogException) {
        writeException(encoder, value)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer.nullable,
            StringSerializer.nullable,
        )
    }
}
