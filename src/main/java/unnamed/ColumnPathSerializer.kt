package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

public object ColumnPathSerializer : KSerializer<AddressSegment> {
    // A JSON schema generator cannot read JsonElement's descriptor: this one reads as any value.
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor("unnamed.AddressSegment", SerialKind.CONTEXTUAL)

    override fun serialize(encoder: Encoder, value: AddressSegment) = write(encoder, value)

    override fun deserialize(decoder: Decoder): AddressSegment = read(decoder)

    /** Writes the path as its JSON form — a bare name, or an array of names. */
    internal fun write(encoder: Encoder, value: AddressSegment) {
        val json: JsonElement = when (value) {
            is SingleColumnPath -> JsonPrimitive(value.name)
            is NestedColumnPath -> JsonArray(value.names.map { JsonPrimitive(it) })
        }
        encoder.encodeSerializableValue(JsonElement.serializer(), json)
    }

    /**
     * Reads a path from its JSON form: a bare string is a [SingleColumnPath], an array of strings a
     * [NestedColumnPath]. Any other shape fails as a [SerializationException].
     */
    internal fun read(decoder: Decoder): AddressSegment {
        val json = decoder.decodeSerializableValue(JsonElement.serializer())
        // Only a string primitive counts as a name. A bare number or boolean falls through to the
        // error.
        val asName = (json as? JsonPrimitive)?.takeIf { it.isString }?.content
        // A blank string fails here with IllegalArgumentException from the init check, not with
        // SerializationException.
        if (asName != null) return SingleColumnPath(asName)

        val names = (json as? JsonArray)?.map { element ->
            (element as? JsonPrimitive)?.takeIf { it.isString }?.content
                ?: throw SerializationException(
                    "a nested column path is an array of names, and $element in $json is not a string"
                )
        }
        // An empty array, or one holding a blank name, fails with IllegalArgumentException from
        // the NestedColumnPath init check.
        if (names != null) return NestedColumnPath(names)

        throw SerializationException(
            "a column is a column id or name, or an array of names from a top-level attribute " +
                "down to a nested one; got $json"
        )
    }
}
