package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The mode a drag-and-drop's drop completed with. */
@AiToolModel
@Serializable
enum class DragTransferMode { COPY, MOVE, LINK }
