package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart

/**
 * The lookup scans entries in declaration order, so if two entries share a part, the earlier one
 * wins.
 */
public class ColumnPartCompanion internal constructor() {
    /**
     * The first [ColumnPart] whose part is [part], or null when none is.
     */
    public fun findPart(part: AddressPart): ColumnPart? = ColumnPart.entries.firstOrNull { entry -> entry.part == part }
}
