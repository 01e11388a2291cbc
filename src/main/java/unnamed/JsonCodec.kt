/*
 * Encodes a value with the given serializer through ToolDefinition's shared Json; a result that is
 * not a JSON object throws.
 */
package unnamed

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

object JsonCodec {
    fun <T> encode(strategy: SerializationStrategy<T>, value: T): JsonObject =
        ToolDefinition.json.encodeToJsonElement(strategy, value).jsonObject
}
