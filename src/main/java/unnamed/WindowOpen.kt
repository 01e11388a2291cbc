package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition

/** Waits for the window with the given id to open. */
public data class WindowOpen(public val id: String) : WaitStrategy {
    /**
     * Fixed for every WindowOpen; only id varies between instances.
     */
    override fun condition() = WaitCondition.WINDOW_OPEN
}
