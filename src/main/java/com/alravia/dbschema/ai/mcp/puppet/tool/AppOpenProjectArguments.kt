/*
 * Input for opening a project: the absolute path of its file.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * path has no default, so decoding fails without it.
 */
@AiToolModel
@Serializable
data class AppOpenProjectArguments(
    @AiToolDescription("Absolute path of the project file to open")
    val path: String,
)
