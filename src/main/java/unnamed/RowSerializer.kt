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
import kotlinx.serialization.json.intOrNull

public object RowSerializer : KSerializer<RowRef> {
    /**
     * The value is read and written as a raw JsonElement, so this serializer works only with the
     * Json format.
     */
    // A JSON schema generator cannot read JsonElement's descriptor: this one reads as any value.
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor("unnamed.RowRef", SerialKind.CONTEXTUAL)

    override fun serialize(encoder: Encoder, value: RowRef) = write(encoder, value)

    override fun deserialize(decoder: Decoder): RowRef = read(decoder)

    /** Writes the row as its JSON form — a bare integer, or an array of strings. */
    internal fun write(encoder: Encoder, value: RowRef) {
        val json: JsonElement = when (value) {
            is RowIndex -> JsonPrimitive(value.index)
            is RowName -> JsonArray(value.names.map { JsonPrimitive(it) })
        }
        encoder.encodeSerializableValue(JsonElement.serializer(), json)
    }

    /**
     * Reads a row from its JSON form: a bare integer is a [RowIndex], an array of strings a [RowName]. Any other
     * shape fails as a [SerializationException].
     */
    internal fun read(decoder: Decoder): RowRef {
        val json = decoder.decodeSerializableValue(JsonElement.serializer())
        // A quoted number such as "5" is not an index. A fraction like 1.5, or a number outside
        // the Int range, gives null and falls through to the error.
        val asIndex = (json as? JsonPrimitive)
            ?.takeIf { it.isString.not() }
            ?.intOrNull
        if (asIndex != null) return RowIndex(asIndex)

        // A single non-string element fails the whole read rather than being dropped. An empty
        // array yields an empty list of names.
        val asName = (json as? JsonArray)?.map { element ->
            (element as? JsonPrimitive)?.takeIf { it.isString }?.content
                ?: throw SerializationException(
                    "a row path is an array of item texts, and $element in $json is not a string"
                )
        }
        if (asName != null) return RowName(asName)

        throw SerializationException(
            "a row is a 0-based integer index for a TableView or a ListView, or an array of " +
                "item texts for a TreeView or a TreeTableView; got $json"
        )
    }
}
