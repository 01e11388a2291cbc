/*
 * Contents of one SQL editor: its text, line count, caret, selection and whether it is editable.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class SqlReadEditorResult(
    @AiToolDescription("Shortest id path naming the editor read; absent if no id path names it alone, e.g. when two workspaces show the same project")
    val editor: String? = null,
    @AiToolDescription("Whole text, lines joined by \\n")
    val text: String,
    val lineCount: Int,
    @AiToolDescription("Caret position, 1-based line and column")
    val caret: CaretPosition,
    @AiToolDescription("Selected range; absent if nothing is selected")
    val selection: SqlEditorSelection? = null,
    @AiToolDescription("Whether the editor accepts typing")
    val editable: Boolean,
)
