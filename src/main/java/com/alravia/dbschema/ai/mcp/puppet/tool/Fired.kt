package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** Kind of event that ui_invoke_action fired. */
@AiToolModel
@Serializable
enum class Fired { MOUSE, FIRE, SELECT, SHOW }
