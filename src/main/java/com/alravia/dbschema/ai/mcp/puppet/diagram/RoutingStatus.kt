package com.alravia.dbschema.ai.mcp.puppet.diagram

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** Whether a diagram's relation lines are drawn. */
@AiToolModel
@Serializable
enum class RoutingStatus { NOT_CONNECTED, RECONNECTING, CONNECTED_ALL, CONNECTED_SOME, DRAG_IN_PROGRESS }
