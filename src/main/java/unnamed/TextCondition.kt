package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition

/** Waits for a text to show. */
data class TextCondition(val value: String) : WaitStrategy {
    override fun condition() = WaitCondition.TEXT

    /**
     * Replaces the data-class default name in toString with "Text".
     */
    override fun toString() = "Text(value=$value)"
}
