package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The condition that wait_for waited for. */
@AiToolModel
@Serializable
enum class WaitCondition { WINDOW_OPEN, WINDOW_CLOSED, SELECTOR, TEXT, TEXT_GONE, NOT_BUSY }
