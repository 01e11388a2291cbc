/*
 * Addresses a named relation on a table, with an optional schema.
 */
package unnamed

public data class RelationItem(
    val table: String, val schema: String?,
    val name: String,
) : AddressTarget {
    override fun toString(): String = "Relation(table=$table, schema=$schema, name=$name)"
}
