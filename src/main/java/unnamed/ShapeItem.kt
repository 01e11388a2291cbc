/*
 * Addresses a shape by its text, and toString prints it as Shape.
 */
package unnamed

public data class ShapeItem(val text: String) : AddressTarget {
    override fun toString(): String = "Shape(text=$text)"
}
