package unnamed

data class EditorPositionTarget(
    override val idPath: String,
    val text: TextCursor,
) : AddressTarget {

    /**
     * The printed label is Text, not the class name.
     */
    override fun toString(): String = "Text(idPath=$idPath, text=$text)"
}
