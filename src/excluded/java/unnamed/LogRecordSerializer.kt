/*
 * Converts LogRecord values to and from a kotlinx.serialization format as a structure of seven
 * elements, named and described once in the init block. Writing wraps LogRecord.writeSelf between
 * beginStructure and endStructure. Reading collects each element into a local and passes the
 * locals to the LogRecord constructor, together with a bitmask of which elements were present.
 * Element indices 0 to 6 link the descriptor, the decode branches and childSerializers, so all
 * three must change together.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.LogException
import com.alravia.dbschema.ai.mcp.puppet.tool.LogLevel
import com.alravia.dbschema.ai.mcp.puppet.tool.LogRecord
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object LogRecordSerializer : GeneratedSerializer<LogRecord> {
    /**
     * Assigned exactly once in init; serialize and deserialize pass it to every structure and
     * element call.
     */
    override val descriptor: SerialDescriptor

    init {
        // The count 7 must equal the number of addElement calls that follow.
        val serialDescriptor = PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.LogRecord", this, 7)
        // Each pushAnnotation attaches to the element added just before it, so an element and its
        // description must stay adjacent; the boolean marks the element as optional, and only
        // logger and message are required.
        serialDescriptor.addElement("timestampUtc", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionAnnotation6("Log time in UTC; absent for an unparsed line"))
        serialDescriptor.addElement("level", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionAnnotation6("Level; absent for an unparsed line or an unknown level"))
        serialDescriptor.addElement("logger", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionAnnotation6("Logger name; \"unparsed\" for an unparsed line"))
        serialDescriptor.addElement("thread", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionAnnotation6("Thread name; absent for an unparsed line"))
        serialDescriptor.addElement("message", false)
        serialDescriptor.pushAnnotation(AiToolDescriptionAnnotation6("Message; the raw line for an unparsed line"))
        serialDescriptor.addElement("dialog", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionAnnotation6("Id of the dialog open when the record was logged; absent if none, or untracked"))
        serialDescriptor.addElement("exception", true)
        serialDescriptor.pushAnnotation(AiToolDescriptionAnnotation6("The record's exception; absent if none"))
        serialDescriptor.pushClassAnnotation(AiToolModelAnnotation1())
        descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: LogRecord) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // LogRecord.writeSelf writes the fields; this method only opens and closes the structure
        // around it.
        LogRecord.writeSelf(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): LogRecord {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Entry 1 of this list serves as the serializer for level, here and in childSerializers
        // alike.
        val lazySerializers = LogRecord.lazySerializers()
        // One bit per element that was read, passed on to the constructor
        var seenMask = 0
        var timestampLocal: String? = null
        var levelLocal: LogLevel? = null
        var loggerLocal: String? = null
        var threadLocal: String? = null
        var messageLocal: String? = null
        var dialogLocal: String? = null
        var exceptionLocal: LogException? = null
        // A decoder that decodes sequentially delivers every element in index order, so all seven
        // are read without asking for indices, and the mask ends as 0x7F.
        if (compositeDecoder.decodeSequentially()) {
            timestampLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, timestampLocal)
            seenMask = seenMask or 0x01
            levelLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, lazySerializers[1].value as DeserializationStrategy<LogLevel>, levelLocal)
            seenMask = seenMask or 0x02
            // logger and message are read as non-null strings, matching their plain
            // StringSerializer in childSerializers.
            loggerLocal = compositeDecoder.decodeStringElement(descriptor, 2)
            seenMask = seenMask or 0x04
            threadLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, threadLocal)
            seenMask = seenMask or 0x08
            messageLocal = compositeDecoder.decodeStringElement(descriptor, 4)
            seenMask = seenMask or 0x10
            dialogLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, dialogLocal)
            seenMask = seenMask or 0x20
            exceptionLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, LogExceptionSerializer, exceptionLocal)
            seenMask = seenMask or 0x40
        } else {
            var continueLoop = true
            // Otherwise elements may come in any order and any subset. A missing element keeps its
            // null local and leaves its bit clear, so input holding only logger and message ends
            // with mask 0x04 or 0x10, giving 0x14.
            while (continueLoop) {
                // An index of -1 means no elements remain; any index outside 0 to 6 aborts with
                // UnknownFieldException.
                val elementIndex = compositeDecoder.decodeElementIndex(descriptor)
                when (elementIndex) {
                    -1 -> continueLoop = false
                    // A repeated element overwrites its local, and its bit is already set.
                    0 -> {
                        timestampLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, timestampLocal)
                        seenMask = seenMask or 0x01
                    }
                    1 -> {
                        levelLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, lazySerializers[1].value as DeserializationStrategy<LogLevel>, levelLocal)
                        seenMask = seenMask or 0x02
                    }
                    2 -> {
                        loggerLocal = compositeDecoder.decodeStringElement(descriptor, 2)
                        seenMask = seenMask or 0x04
                    }
                    3 -> {
                        threadLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, threadLocal)
                        seenMask = seenMask or 0x08
                    }
                    4 -> {
                        messageLocal = compositeDecoder.decodeStringElement(descriptor, 4)
                        seenMask = seenMask or 0x10
                    }
                    5 -> {
                        dialogLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, dialogLocal)
                        seenMask = seenMask or 0x20
                    }
                    6 -> {
                        exceptionLocal = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, LogExceptionSerializer, exceptionLocal)
                        seenMask = seenMask or 0x40
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }
        }
        // Must follow the last element read, so the decoder finishes the structure before the
        // record is built.
        compositeDecoder.endStructure(descriptor)
        // The mask lets the constructor tell an absent element apart from one that was decoded as
        // null.
        return LogRecord(seenMask, timestampLocal, levelLocal, loggerLocal, threadLocal, messageLocal, dialogLocal, exceptionLocal, null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = LogRecord.lazySerializers()
        // One serializer per element, in index order: nullable wrappers for the five optional
        // elements, and plain StringSerializer for logger and message.
        return arrayOf<KSerializer<*>>(StringSerializer.nullable, (lazySerializers[1].value as KSerializer<LogLevel>).nullable, StringSerializer, StringSerializer.nullable, StringSerializer, StringSerializer.nullable, LogExceptionSerializer.nullable)
    }
}
