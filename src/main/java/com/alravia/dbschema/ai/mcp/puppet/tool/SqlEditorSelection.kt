/*
 * A selection in an SQL editor, given as offsets and the text covered.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * For the text "ab", newline, "cd", selecting "b", newline, "c" gives from 1 and to 4, with the
 * newline counted as one character.
 */
@AiToolModel
@Serializable
data class SqlEditorSelection(
    @AiToolDescription("0-based offset of the first character; for a block, the offset of its corner on its first line")
    val from: Int,
    @AiToolDescription("Offset past the last character, equal to from for an empty range; for a block, the offset of its corner on its last line")
    val to: Int,
    @AiToolDescription("Text covered; for a block, each line's characters between the corners' columns, joined by \\n")
    val text: String,
    @AiToolDescription("Whether it is a block (column) selection, as Alt-drag makes")
    val block: Boolean,
)
