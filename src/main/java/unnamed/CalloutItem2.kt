/*
 * Addresses a callout by its text, and toString prints it as Callout.
 */
package unnamed

public data class CalloutItem2(val text: String) : AddressTarget {
    override fun toString(): String = "Callout(text=$text)"
}
