package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition

/** Waits for a node at an [Address] to resolve. */
data class SelectorCondition(val address: Address) : WaitStrategy {
    override fun condition() = WaitCondition.SELECTOR

    /**
     * Replaces the data-class default name in toString with "Selector".
     */
    override fun toString() = "Selector(address=$address)"
}
