package com.alravia.dbschema.ai.mcp.puppet.chooser

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** A file or directory chooser that the application waits on. */
@AiToolModel
@Serializable
data class ChooserInfo(val kind: ChooserKind, val title: String)
