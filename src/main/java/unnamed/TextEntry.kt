/*
 * InputEvent2 that carries a text string, along with an id and opacity.
 */
package unnamed

class TextEntry(
    override val id: Long,
    override val opacity: Double,
    val text: String,
): InputEvent2
