package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition

/** wait_for's conditions besides a selector. */
data class WindowOpen(val windowId: String) : WaitStrategy {
    override fun condition() = WaitCondition.WINDOW_OPEN
}

data class WindowClosed(val windowId: String) : WaitStrategy {
    override fun condition() = WaitCondition.WINDOW_CLOSED
}

data class TextCondition(val value: String) : WaitStrategy {
    override fun condition() = WaitCondition.TEXT
}

data class TextGoneCondition(val value: String) : WaitStrategy {
    override fun condition() = WaitCondition.TEXT_GONE
}

/** Waits until the instance is not busy. */
object NotBusyWait : WaitStrategy {
    override fun condition() = WaitCondition.NOT_BUSY
}
