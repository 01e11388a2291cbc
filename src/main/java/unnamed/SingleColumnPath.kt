/*
 * A column path of one non-blank name, which it exposes as a one-element names list.
 */
package unnamed

public data class SingleColumnPath(val name: String) : AddressSegment {
    override val names: List<String> get() = listOf(name)

    init {
        require(name.isNotBlank()) { "a column name must not be blank" }
    }

    override fun toString(): String = "One(name=$name)"
}
