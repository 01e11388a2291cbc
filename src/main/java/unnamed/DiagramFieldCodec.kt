/*
 * parse, decode and normalize all do the same work, so every id-path field is read the same way.
 */
package unnamed

/**
 * Reads an id-path field of an address or argument: its ids, separated by single spaces, without
 * the optional '#'. A field that names no id throws IllegalArgumentException naming [which] field.
 */
object DiagramFieldCodec {
    fun normalize(which: String, text: String): String {
        // Example: "  #a   b #" is trimmed, split into #a, b and #, stripped to a, b and an empty
        // id, and answered as "a b"; only one leading '#' goes, so ##a stays #a.
        val ids = text.trim().split(Regex("\\s+")).map { it.removePrefix("#") }.filter { it.isNotEmpty() }
        require(ids.isNotEmpty()) { "$which names no id: \"$text\"" }
        return ids.joinToString(" ")
    }

    fun parse(which: String, text: String): String = normalize(which, text)

    fun decode(which: String, text: String): String = normalize(which, text)
}
