package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition

/** Waits for the window with the given id to close. */
public data class WindowClosed(public val id: String) : WaitStrategy {
    /**
     * Fixed for every WindowClosed; only id varies between instances.
     */
    override fun condition() = WaitCondition.WINDOW_CLOSED
}
