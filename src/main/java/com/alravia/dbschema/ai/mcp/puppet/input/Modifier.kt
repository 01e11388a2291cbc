package com.alravia.dbschema.ai.mcp.puppet.input

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** A modifier key held during a click or a drag. */
@AiToolModel
@Serializable
enum class Modifier { SHIFT, CTRL, ALT, META }
