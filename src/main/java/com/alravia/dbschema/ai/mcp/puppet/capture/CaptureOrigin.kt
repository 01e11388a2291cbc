package com.alravia.dbschema.ai.mcp.puppet.capture

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The coordinate system of a capture's source. */
@AiToolModel
@Serializable
enum class CaptureOrigin { VIRTUAL_SCREEN, DESKTOP }
