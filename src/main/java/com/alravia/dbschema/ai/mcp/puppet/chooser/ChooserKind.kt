/*
 * Lists the kinds of file or directory chooser that a ChooserInfo reports.
 */
package com.alravia.dbschema.ai.mcp.puppet.chooser

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

@AiToolModel
@Serializable
enum class ChooserKind { OPEN, SAVE, OPEN_MULTIPLE, DIRECTORY }
