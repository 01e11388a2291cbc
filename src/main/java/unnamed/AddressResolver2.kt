/*
 * Finds the first AddressPartEntry whose part equals the given AddressPart, else null.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart

internal class AddressResolver2 {
    fun fromAddressPart(part: AddressPart): AddressPartEntry? {
        return AddressPartEntry.entries.firstOrNull { it.part == part }
    }
}
