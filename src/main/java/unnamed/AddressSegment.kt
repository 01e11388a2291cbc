/*
 * Declares the name path shared by every way of naming a diagram column.
 */
package unnamed

/** A diagram column named by one name, or by the names from a top-level attribute down. */
sealed interface AddressSegment {
    val names: List<String>
}
