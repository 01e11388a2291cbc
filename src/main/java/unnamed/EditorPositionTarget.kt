/*
 * Pairs an address id with a TextCursor position as an AddressTarget2.
 */
package unnamed

data class EditorPositionTarget(
    override val id: String,
    val position: TextCursor,
) : AddressTarget2 {

    override fun toString(): String = "Text(idPath=$id, text=$position)"
}
