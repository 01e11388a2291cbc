/*
 * Addresses a group by its name, and toString prints it as Group.
 */
package unnamed

public data class GroupItem(val name: String) : AddressTarget {
    override fun toString(): String = "Group(name=$name)"
}
