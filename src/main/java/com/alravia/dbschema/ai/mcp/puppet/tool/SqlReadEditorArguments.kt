/*
 * Input for reading an SQL editor's text, caret and selection.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * editor must be an id-form Address naming an editor or the SQL pane docking it. Null reads the
 * default selected editor.
 */
@AiToolModel
@Serializable
data class SqlReadEditorArguments(
    @AiToolDescription("{\"id\": \"<id path>\"} of the editor (an SQL editor's \"sql-<name>-editor\", a query preview's \"query-<name>-preview\") or of the SQL editor pane docking it (\"sql-<name>\"); anything else is NOT_FOUND. The selected SQL editor of the front workspace's active diagram pane by default")
    val editor: Address? = null,
)
