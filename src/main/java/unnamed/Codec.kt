/*
 * Turns JSON elements into compact strings with a given Json configuration.
 */
package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Writes the launcher's JSON. */
class Codec(private val json: Json) {
    /**
     * The text's layout follows the Json instance passed to the constructor.
     */
    fun encode(value: JsonElement): String = json.encodeToString(JsonElement.serializer(), value)

    companion object {
        // Compact output: no indentation or line breaks.
        fun defaults(): Json = Json { prettyPrint = false }
    }
}
