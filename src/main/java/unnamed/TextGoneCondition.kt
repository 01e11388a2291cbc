/*
 * Carries the text that a wait expects to disappear, and reports itself as the TEXT_GONE
 * condition.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.WaitCondition

/** The disappearance of [TextCondition]. */
data class TextGoneCondition(val value: String) : WaitStrategy {
    override fun condition() = WaitCondition.TEXT_GONE

    override fun toString() = "TextGone(value=$value)"
}
