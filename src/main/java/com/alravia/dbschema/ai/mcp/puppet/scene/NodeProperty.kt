/*
 * Names the node properties that ui_find_nodes can report.
 */
package com.alravia.dbschema.ai.mcp.puppet.scene

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The properties that ui_find_nodes can report for a node; the first eight by default. */
@AiToolModel
@Serializable
enum class NodeProperty {
    TEXT, VALUE, ENABLED, VISIBLE, FOCUSED, SELECTED, ITEM_COUNT, ITEMS,
    BOUNDS, STYLE_CLASS, TOOLTIP, PROMPT_TEXT, EDITABLE;

    companion object {
        /**
         * Lists the first eight entries by hand, so an entry added before BOUNDS stays out of the
         * default set until it is also added here.
         */
        val basicProperties: Set<NodeProperty> = setOf(TEXT, VALUE, ENABLED, VISIBLE, FOCUSED, SELECTED, ITEM_COUNT, ITEMS)
    }
}
