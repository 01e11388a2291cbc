/*
 * Addresses a table column by its path and ColumnPart, with an optional schema.
 */
package unnamed

public data class ColumnItem(
    val table: String, val schema: String?, val path: List<String>,
    val part: ColumnPart,
) : AddressTarget {
    override fun toString(): String = "Column(table=$table, schema=$schema, path=$path, part=$part)"
}
