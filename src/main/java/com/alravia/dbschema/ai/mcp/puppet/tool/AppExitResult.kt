package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The answer of app_exit, given before the application exits. */
@AiToolModel
@Serializable
class AppExitResult
