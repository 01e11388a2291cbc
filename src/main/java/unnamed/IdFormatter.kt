/*
 * Builds a compact JSON string holding an id and, only when a part is given, that part's name
 * under "part".
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun toJson(id: String, part: AddressPart? = null): String =
    buildJsonObject {
        put("id", id)
        if (part != null) put("part", part.name)
    }.toString()
