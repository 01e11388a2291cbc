/*
 * Turns a version-2 log record's exception object into a RenderedThrowable.
 */
package unnamed

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Reads the exception of a version-2 log record. */
object ExceptionJsonParser {
    /** The exception's class name, message and stack trace text, or null without a class name. */
    fun parse(exception: JsonObject): RenderedThrowable? {
        // A key that is absent, holds a JSON null or holds an object or array reads as null.
        fun string(key: String) = (exception[key] as? JsonPrimitive)?.contentOrNull
        val className = string("className") ?: return null
        // A missing stack trace becomes an empty string, while a missing message stays null.
        return RenderedThrowable(className, string("message"), string("stacktrace") ?: "")
    }
}
