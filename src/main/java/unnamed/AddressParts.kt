/*
 * Splits the AddressPart values into the subsets that each kind of address allows, so a node,
 * cell, table or column address holds only the parts that fit it. label gives the enum name of the
 * part.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart

/** The parts that a node or dock address takes. */
enum class NodePart(val part: AddressPart) {
    TAB(AddressPart.TAB), MENU(AddressPart.MENU), CLOSE(AddressPart.CLOSE), ARROW(AddressPart.ARROW);

    fun label() = part.name
}

/** The part that a cell address takes. */
enum class CellPart(val part: AddressPart) {
    CONTROL(AddressPart.CONTROL);

    fun label() = part.name
}

/** The parts that a diagram table address takes. */
enum class AddressPartEntry(val part: AddressPart) {
    HEADER(AddressPart.HEADER), MORE_COLUMNS(AddressPart.MORE_COLUMNS);

    fun label() = part.name
}

/** The parts that a diagram column address takes. */
enum class ColumnPart(val part: AddressPart) {
    NAME(AddressPart.NAME), FK(AddressPart.FK), INDEX(AddressPart.INDEX),
    COLLAPSE(AddressPart.COLLAPSE), CHECKBOX(AddressPart.CHECKBOX);

    fun label() = part.name
}
