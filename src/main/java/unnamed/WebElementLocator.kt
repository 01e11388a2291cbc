/*
 * Runs JavaScript in a WebView's engine to find the first element matching a CSS selector, then
 * reports its tag, text content and on-screen bounds. buildElementScript embeds the selector as an
 * escaped string literal, and the page returns either a JSON string or null. findElement parses
 * that JSON and treats the client rectangle as a BoundingBox in the WebView's local space. It then
 * maps that box to screen coordinates.
 */
package unnamed

import javafx.geometry.BoundingBox
import javafx.scene.web.WebView
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Finds the first DOM element matching a CSS selector inside a [WebView]. */
internal object WebElementLocator {
    private val json: Json = Json {
        ignoreUnknownKeys = true
    }

    /** Builds a script that returns the matching element's tag, text and bounds as JSON, or null. */
    fun buildElementScript(selector: String): String {
        // A blank selector is rejected here, before any script is sent to the page.
        require(selector.isNotBlank()) { "the WebView selector must not be blank" }
        return """
            (function() {
                var element = document.querySelector(${quoteJs(selector)});
                if (!element) {
                    return null;
                }
                var rect = element.getBoundingClientRect();
                return JSON.stringify({
                    tag: element.tagName,
                    text: element.textContent,
                    x: rect.x,
                    y: rect.y,
                    width: rect.width,
                    height: rect.height
                });
            })()
        """.trimIndent()
    }

    fun findElement(webView: WebView, selector: String): WebElementMatch? {
        // When the page returns null because nothing matched, or returns any value that is not a
        // string, findElement returns null.
        val rawResult = webView.engine.executeScript(buildElementScript(selector)) as? String ?: return null
        val payload = json.parseToJsonElement(rawResult).jsonObject
        val localBounds = BoundingBox(
            payload.getValue("x").jsonPrimitive.double,
            payload.getValue("y").jsonPrimitive.double,
            payload.getValue("width").jsonPrimitive.double,
            payload.getValue("height").jsonPrimitive.double,
        )
        // localToScreen yields null when the WebView is not in a showing window. That case becomes
        // an IllegalStateException rather than being reported as no match.
        val screenBounds = webView.localToScreen(localBounds)
            ?: error("WebView is not attached to a showing window, so its element bounds cannot be converted to screen coordinates")
        return WebElementMatch(
            tag = payload.getValue("tag").jsonPrimitive.content,
            text = payload.getValue("text").jsonPrimitive.content,
            screenBounds = screenBounds,
        )
    }

    /** Quotes [value] as a double-quoted JavaScript string literal. */
    private fun quoteJs(value: String): String = buildString(value.length + 2) {
        append('"')
        for (char in value) {
            // Escapes the characters that would end or break a JavaScript string: the double
            // quote, backslash, CR, LF and the U+2028 and U+2029 separators. For example, a"b
            // becomes "a\"b".
            when (char) {
                '\n' -> append("\\n")
                '\r' -> append("\\r")
                '"' -> append("\\\"")
                '\\' -> append("\\\\")
                '\u2028' -> append("\\u2028")
                '\u2029' -> append("\\u2029")
                else -> append(char)
            }
        }
        append('"')
    }
}
