/*
 * Is the sealed root of diagram targets; TableAddress overrides toString so it prints as
 * Table(...).
 */
package unnamed

/** The element of a diagram that an address names. */
sealed interface AddressTarget

data class TableAddress(val table: String, val schema: String?, val part: AddressPartEntry) : AddressTarget {
    override fun toString(): String = "Table(table=$table, schema=$schema, part=$part)"
}
