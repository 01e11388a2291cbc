/*
 * A column path of several names, checked at construction to be non-empty with no blank name.
 * describe quotes each name, so [a, b] gives column ["a", "b"].
 */
package unnamed

public data class NestedColumnPath(override val names: List<String>) : AddressSegment {
    init {
        require(names.isNotEmpty()) { "a nested column path must carry at least one name" }
        require(names.none(String::isBlank)) {
            "a nested column path carries names, and ${names.map { "\"$it\"" }} has a blank one"
        }
    }

    public fun describe(): String = "column ${names.map { "\"$it\"" }}"

    override fun toString(): String = "Nested(names=$names)"
}
