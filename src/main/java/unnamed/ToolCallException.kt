/*
 * A runtime exception that carries a message and optional JSON details.
 */
package unnamed

import kotlinx.serialization.json.JsonObject

class ToolCallException(

    override val message: String,

    val details: JsonObject? = null
) : RuntimeException(message)
