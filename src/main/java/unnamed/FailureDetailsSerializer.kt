/*
 * Lets a failure's details, a raw JSON object, pass through serialization unchanged while
 * presenting a descriptor that schema generation can handle.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

/** A failure's details, the JSON object its failure class encodes to, written and read as they stand. */
public object FailureDetailsSerializer : KSerializer<JsonObject> {
    // A JSON schema generator cannot read JsonElement's descriptor: this one reads as any value.
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor("unnamed.FailureDetails", SerialKind.CONTEXTUAL)

    /**
     * Both directions delegate to JsonObject's own serializer, so the custom descriptor changes
     * only how the value is described, not how it is encoded.
     */
    override fun serialize(encoder: Encoder, value: JsonObject) = encoder.encodeSerializableValue(JsonObject.serializer(), value)

    override fun deserialize(decoder: Decoder): JsonObject = decoder.decodeSerializableValue(JsonObject.serializer())
}
