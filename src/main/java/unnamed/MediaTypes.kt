/*
 * Picks a text media type from a small table of extensions, trying the language first and then the
 * file name's extension.
 */
package unnamed

/** The media type of an attached text, from its language or else from its file name's extension. */
object MediaTypes {
    private val byExtension = mapOf(
        "sql" to "text/x-sql",
        "json" to "application/json",
        "xml" to "application/xml",
        "csv" to "text/csv",
        "md" to "text/markdown",
        "html" to "text/html",
    )

    fun mimeType(language: String?, name: String): String =
        byExtension[language?.lowercase()] ?: byExtension[name.substringAfterLast('.', "").lowercase()] ?: "text/plain"
}
