package com.alravia.dbschema.ai.mcp.puppet.input

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** How ui_drag dragged: a press-drag-release, or a platform drag-and-drop. */
@AiToolModel
@Serializable
enum class DragKind { PLAIN, DRAG_AND_DROP }
